/*
 * Callbacks for a screen that lists ideas and reports a vote, with its idea, once sent.
 */
package ru.alsatia.reception.mayor.mvp.views;

import java.util.List;

import ru.alsatia.reception.mayor.model.Idea;

public interface DirectionView extends BaseView {

    void onIdeasLoaded(List<Idea> ideas);

    void onVoteSent(Idea idea, int vote);
}
