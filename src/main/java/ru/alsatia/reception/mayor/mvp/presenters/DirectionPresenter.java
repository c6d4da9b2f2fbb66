/*
 * Loads the ideas of one direction and sends votes on them. The direction's code is always sent as
 * the only category filter. setFilterParams and resetFilters store filter state in fields, and
 * loadIdeas reads it to build the filter, offset and sort parameters before handing parsed Idea
 * objects to the view. When the stored status filters are empty they are filled from the default
 * filters given at construction. When no sort type is set, CREATED_DESC is used and written back
 * to the field. Failed requests go to BasePresenter.onErrorResponse.
 */
package ru.alsatia.reception.mayor.mvp.presenters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mayor.dialogs.AdvancedFilterAlertDialog.SortType;
import ru.alsatia.reception.mayor.model.Direction;
import ru.alsatia.reception.mayor.model.Idea;
import ru.alsatia.reception.mayor.mvp.views.DirectionView;
import ru.alsatia.reception.objects.Filter;

public class DirectionPresenter extends BasePresenter<DirectionView> {

    private final List<Filter> defaultFilters = new ArrayList<>();
    private final Direction direction;

    private JSONArray statusFilters;
    private JSONObject dateInterval;
    private JSONObject location;
    private SortType sortType;

    public DirectionPresenter(Query query, DirectionView view, Direction direction, List<Filter> defaultFilters) {
        super(query, view);
        this.direction = direction;
        // Copied into a list this presenter owns, so later changes to the caller's list do not
        // alter the fallback status filters.
        this.defaultFilters.addAll(defaultFilters);
    }

    /**
     * Clears the status, date and sort settings but keeps the current location.
     */
    public void resetFilters() {
        setFilterParams(null, null, location, null);
    }

    public void setFilterParams(JSONArray statusFilters, JSONObject dateInterval, JSONObject location, SortType sortType) {
        this.statusFilters = statusFilters;
        this.dateInterval = dateInterval;
        this.location = location;
        this.sortType = sortType;
    }

    /**
     * Page 0 shows the loading state and is sent as offset 0. Any other page is sent one lower, so
     * page 3 becomes offset 2 and page 1 also becomes offset 0.
     */
    public void loadIdeas(int page) {
        if (page == 0) {
            view.onStartLoading();
        } else {
            page--;
        }

        if (statusFilters == null) {
            statusFilters = new JSONArray();
        }

        // The defaults are appended to the stored array itself, so they stay in the field for
        // later calls until setFilterParams replaces it. An empty array passed in by the caller is
        // filled the same way.
        if (statusFilters.length() == 0) {
            for (Filter filter : defaultFilters)
                statusFilters.put(filter.getJSON());
        }

        JSONObject filterObject = new JSONObject();
        try {
            if (statusFilters != null) {
                filterObject.put("status", getStatusesFromFilters(statusFilters));
            }
            if (dateInterval != null) {
                filterObject.put("date_interval", dateInterval);
            }

            if (location != null) {
                // opt returns null for a missing key, and org.json put with a null value removes
                // the key, so an absent location part is left out of the filter.
                filterObject.put("town_okrug", location.opt("town_okrug"));
                filterObject.put("town_region", location.opt("town_region"));
            }

            filterObject.put("category_code", getCategories());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        query.init("v0.5/idea", "get")
                .addParam("offset", page)
                .addParam("filter", filterObject)
                .addParam("sort", getSort())
                .setErrorListener(this)
                .getObjectResult(response -> {
                    view.onStopLoading();
                    final JSONArray ideasArray = response.optJSONArray("issues");
                    // Without an issues array the view gets no callback. Entries that fail to
                    // parse are skipped, so the delivered list can be shorter than the array.
                    if (ideasArray != null) {
                        final List<Idea> ideas = new ArrayList<>();

                        for (int i = 0; i < ideasArray.length(); i++) {
                            try {
                                ideas.add(new Idea(ideasArray.getJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        view.onIdeasLoaded(ideas);
                    }
                });
    }

    public void vote(Idea idea, int value) {
        // Values other than 1 and -1 are ignored, with no request and no view callback.
        if (value == 1 || value == -1) {
            query.init("v0.5/idea", "vote")
                    .addParam("issueId", idea.id)
                    .addParam("value", value)
                    .setErrorListener(this)
                    .getObjectResult(response -> {
                        view.onVoteSent(idea, value);
                    });
        }
    }

    private JSONArray getCategories() {
        JSONArray categoriesArray = new JSONArray();
        categoriesArray.put(direction.getCode());
        return categoriesArray;
    }

    /**
     * Collects the status string of each filter object; for example
     * [{"status":"a"},{"status":"b"}] gives ["a","b"]. Entries that are not objects or lack a
     * status are skipped.
     */
    private JSONArray getStatusesFromFilters(JSONArray optJSONArray) {
        JSONArray statusArray = new JSONArray();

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
     * Builds a one-element sort array; for example RATING_DESC gives [{field: plusCount, order:
     * DESC}]. A null sort type is replaced by CREATED_DESC in the field, so it stays set for later
     * loads.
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
