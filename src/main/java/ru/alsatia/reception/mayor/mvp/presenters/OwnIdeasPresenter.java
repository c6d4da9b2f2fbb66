/*
 * Lists the user's own sent ideas, page by page, and their drafts, and deletes either kind.
 * loadAll starts both requests together. Sent ideas use the filter and sort fields set through
 * setFilterParams; drafts use none. Each response's issues array is handed to
 * ObjectBuilder.addData with a fresh list and Idea.class; that list is then appended to the
 * matching field, and only that batch is passed to the view. Errors from any request go to
 * BasePresenter.onErrorResponse, which calls onStopLoading but not onStopLoadingDrafts.
 */
package ru.alsatia.reception.mayor.mvp.presenters;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.ObjectBuilder;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mayor.dialogs.AdvancedFilterAlertDialog.SortType;
import ru.alsatia.reception.mayor.model.Idea;
import ru.alsatia.reception.mayor.mvp.views.OwnIdeasListsView;

public class OwnIdeasPresenter extends BasePresenter<OwnIdeasListsView> {

    /**
     * Sent ideas are requested 20 at a time; drafts come in a single request of up to 50.
     */
    public static final int PAGE_SIZE = 20;
    public static final int DRAFTS_COUNT = 50;

    private final ArrayList<Idea> drafts = new ArrayList<>();
    /**
     * Cleared when offset 0 is loaded and extended by each later page.
     */
    private final ArrayList<Idea> sentIdeas = new ArrayList<>();

    private SortType sortType;
    private JSONObject location;
    private JSONObject dateInterval;
    private JSONArray statusFilters;

    private boolean ignoreSorting = true;

    public OwnIdeasPresenter(Query query, OwnIdeasListsView view) {
        super(query, view);
    }

    public void loadAll() {
        loadSentIdeas(0);
        loadDrafts();
    }

    public void setIgnoreSorting(boolean ignoreSorting) {
        this.ignoreSorting = ignoreSorting;
    }

    /**
     * Unlike DirectionPresenter.resetFilters, this clears the location too.
     */
    public void resetFilters() {
        setFilterParams(null, null, null, null);
    }

    public void setFilterParams(JSONArray statusFilters,
                                JSONObject dateInterval,
                                JSONObject location,
                                SortType sortType) {

        this.statusFilters = statusFilters;
        this.dateInterval = dateInterval;
        this.location = location;
        this.sortType = sortType;
    }

    /**
     * offset is passed to the server unchanged, so callers doing the paging supply it themselves.
     * The filter always carries own: true.
     */
    public void loadSentIdeas(int offset) {
        view.onStartLoading();

        final JSONObject filter = new JSONObject();
        try {
            filter.put("own", true);
            if (statusFilters != null) filter.put("status", getStatusesFromFilters(statusFilters));
            if (dateInterval != null) filter.put("date_interval", dateInterval);
            // opt returns null for a missing location part, and put with null drops that key from
            // the filter.
            if (location != null) {
                filter.put("town_okrug", location.opt("town_okrug"));
                filter.put("town_region", location.opt("town_region"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Cleared before the request is sent, so a failed first-page load leaves the list empty.
        if (offset == 0) {
            sentIdeas.clear();
        }

        query.init("v0.5/idea", "get")
                .addParam("offset", offset)
                .addParam("limit", PAGE_SIZE)
                .addParam("filter", filter)
                .addParam("sort", getSort())
                .setErrorListener(this)
                .getObjectResult(response -> {
                    final ArrayList<Idea> result = new ArrayList<>();

                    final ObjectBuilder objectBuilder = new ObjectBuilder();
                    objectBuilder.addData(result, Idea.class, response.optJSONArray("issues"));

                    sentIdeas.addAll(result);

                    view.onStopLoading();
                    view.onSentIdeasLoaded(result);
                });
    }

    public void loadDrafts() {
        view.onStartLoadingDrafts();

        // Cleared before the request is sent, so every draft load starts from an empty list.
        drafts.clear();
        query.init("v0.5/idea", "getDrafts")
                .addParam("limit", DRAFTS_COUNT)
                .setErrorListener(this)
                .getObjectResult(response -> {
                    final ArrayList<Idea> result = new ArrayList<>();

                    final ObjectBuilder objectBuilder = new ObjectBuilder();
                    objectBuilder.addData(result, Idea.class, response.optJSONArray("issues"));

                    drafts.addAll(result);

                    view.onStopLoadingDrafts();
                    view.onDraftsLoaded(result);
                });
    }

    /**
     * Both delete methods report back through onIdeaRemoved. This one uses the delete action with
     * a single issue id.
     */
    public void removeIdea(Idea idea) {
        query.init("v0.5/idea", "delete")
                .addParam("issueId", idea.id)
                .setErrorListener(this)
                .getObjectResult(response -> {
                    view.onIdeaRemoved(idea);
                });
    }

    /**
     * Drafts are deleted through a draft_ids array, here holding only this draft's id.
     */
    public void removeDraft(Idea idea) {
        final JSONArray deleteData = new JSONArray();
        deleteData.put(idea.id);

        query.init("v0.5/idea", "deleteDrafts")
                .addParam("draft_ids", deleteData)
                .setErrorListener(this)
                .getObjectResult(response -> {
                    view.onIdeaRemoved(idea);
                });
    }

    /**
     * Same extraction as in DirectionPresenter: takes the status string of each filter object and
     * skips entries that fail.
     */
    private JSONArray getStatusesFromFilters(JSONArray optJSONArray) {
        final JSONArray statusArray = new JSONArray();

        for (int j = 0; j < optJSONArray.length(); j++) {
            try {
                statusArray.put(optJSONArray.getJSONObject(j).getString("status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return statusArray;
    }

    /**
     * A null sort type is replaced by CREATED_DESC in the field, so loads after resetFilters sort
     * newest first. CREATED_ASC, for example, yields [{field: created, order: ASC}].
     */
    private JSONArray getSort() {
        final JSONObject sortObject = new JSONObject();

        if (sortType == null) {
            sortType = SortType.CREATED_DESC;
        }

        try {
            switch (sortType) {
                case RATING_ASC:
                    sortObject.put("field", "plusCount");
                    sortObject.put("order", "ASC");
                    break;
                case RATING_DESC:
                    sortObject.put("field", "plusCount");
                    sortObject.put("order", "DESC");
                    break;
                case CREATED_ASC:
                    sortObject.put("field", "created");
                    sortObject.put("order", "ASC");
                    break;
                case CREATED_DESC:
                    sortObject.put("field", "created");
                    sortObject.put("order", "DESC");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JSONArray sortArray = new JSONArray();
        sortArray.put(sortObject);
        return sortArray;
    }

}
