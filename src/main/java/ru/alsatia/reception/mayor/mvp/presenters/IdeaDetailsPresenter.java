/*
 * Shows one idea and lets the user reload it, delete it or vote on it. The idea given at
 * construction is replaced whenever a reload returns an issue that parses. removeIdea and vote act
 * on whichever idea is held at that moment. The last accepted vote is kept for getVote, and errors
 * go to BasePresenter.onErrorResponse.
 */
package ru.alsatia.reception.mayor.mvp.presenters;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mayor.model.Idea;
import ru.alsatia.reception.mayor.mvp.views.IdeaDetailsView;

public class IdeaDetailsPresenter extends BasePresenter<IdeaDetailsView> {

    /**
     * Stays 0 until a vote request succeeds, then holds that 1 or -1.
     */
    private int vote = 0;
    private Idea idea;
    private JSONObject filterObject;

    public IdeaDetailsPresenter(Query query, IdeaDetailsView view, Idea idea) {
        super(query, view);
        this.idea = idea;
    }

    public int getVote() {
        return vote;
    }

    /**
     * Does nothing, not even showing the loading state, when no idea is held.
     */
    public void loadIdea() {
        if (idea != null) {
            loadIdea(idea.id);
        }
    }

    public void loadIdea(String ideaId) {
        view.onStartLoading();
        query.init("v0.5/idea", "get")
                .addParam("filter", getFilterForIdea(ideaId))
                .setErrorListener(this)
                .getObjectResult(response -> {
                    view.onStopLoading();
                    final JSONArray objects = response.optJSONArray("issues");
                    // Only the first issue is used. An empty or missing array, or a first entry
                    // that fails to parse, leaves the held idea unchanged and sends no callback to
                    // the view.
                    if (objects != null && objects.length() > 0) {
                        Idea idea = null;

                        try {
                            idea = new Idea(objects.getJSONObject(0));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (idea != null) {
                            this.idea = idea;
                            view.onIdeaLoaded(this.idea);
                        }
                    }
                });
    }

    public void removeIdea() {
        if (idea == null) {
            return;
        }

        view.onStartLoading();
        query.init("v0.5/idea", "delete")
                .addParam("issueId", idea.id)
                .setErrorListener(this)
                .getObjectResult(response -> {
                    view.onStopLoading();
                    view.onIdeaRemoved();
                });
    }

    public void vote(int value) {
        // Nothing is sent when no idea is held or when the value is not 1 or -1.
        if (idea != null && (value == 1 || value == -1)) {
            query.init("v0.5/idea", "vote")
                    .addParam("issueId", idea.id)
                    .addParam("value", value)
                    .setErrorListener(this)
                    .getObjectResult(response -> {
                        vote = value;
                        view.onVoteSent(value);
                    });
        }
    }

    /**
     * Builds {ids: [ideaId]} so the get request returns only that idea. The object is also kept in
     * filterObject, which is overwritten on each call.
     */
    private JSONObject getFilterForIdea(String ideaId) {
        filterObject = new JSONObject();
        final JSONArray filterArray = new JSONArray();
        filterArray.put(ideaId);

        try {
            filterObject.put("ids", filterArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return filterObject;
    }

}
