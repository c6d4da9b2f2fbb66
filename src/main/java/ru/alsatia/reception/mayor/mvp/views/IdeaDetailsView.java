/*
 * Callbacks for one idea's screen: loaded, voted on, or removed.
 */
package ru.alsatia.reception.mayor.mvp.views;

import ru.alsatia.reception.mayor.model.Idea;

public interface IdeaDetailsView extends BaseView {

    void onIdeaLoaded(Idea idea);

    void onVoteSent(int vote);

    void onIdeaRemoved();
}
