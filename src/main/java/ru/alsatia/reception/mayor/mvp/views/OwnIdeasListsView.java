/*
 * Callbacks for a screen showing sent ideas and drafts; drafts have their own loading start and
 * stop, apart from the shared pair.
 */
package ru.alsatia.reception.mayor.mvp.views;

import java.util.ArrayList;

import ru.alsatia.reception.mayor.model.Idea;

public interface OwnIdeasListsView extends BaseView{

    void onStartLoadingDrafts();

    void onStopLoadingDrafts();

    void onSentIdeasLoaded(ArrayList<Idea> sentIdeas);

    void onDraftsLoaded(ArrayList<Idea> draftIdeas);

    void onIdeaRemoved(Idea idea);
}
