/*
 * Supplies the idea status filters as Filter objects, building two lists once into static storage
 * shared by every caller: all five statuses, and a short list of three. Each Filter is made by
 * formatting a title, a status value and an icon resource id into a JSON string, parsing it and
 * passing the JSONObject to the Filter constructor.
 */
package ru.alsatia.reception.mayor;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.objects.Filter;

public class IdeasFilterData {

    /**
     * The icon id is written inside quotes, so it reaches the JSON as a string, not a number.
     */
    public static final String FORMAT = "{\"title\":\"%s\",\"status\":\"%s\",\"icon\":\"%d\"}";

    private static final List<Filter> filtersAll = new ArrayList<>();
    private static final List<Filter> filtersTrunc = new ArrayList<>();

    public static List<Filter> getIdeaFilters(Context context, boolean isTrunc) {
        // Filling happens only when filtersAll is empty, so the context matters only for that
        // first call's resource strings.
        if (filtersAll.isEmpty())
            initFilters(context);

        // A new list is returned, so callers may add or remove entries without touching the shared
        // lists.
        return new ArrayList<>(isTrunc ? filtersTrunc : filtersAll);
    }

    /**
     * Инициализирует список статусов для фильтрации
     */
    private static void initFilters(Context context) {
        Resources res = context.getResources();
        try {
            filtersAll.add(getFilter(res.getString(R.string.mayor_status_new), "new",
                    R.drawable.ic_new));
            filtersAll.add(getFilter(res.getString(R.string.mayor_status_moderating), "inModeration",
                    R.drawable.ic_on_moderating));
            filtersAll.add(getFilter(res.getString(R.string.mayor_status_closed), "close",
                    R.drawable.ic_done));
            filtersAll.add(getFilter(res.getString(R.string.mayor_status_refused), "reject",
                    R.drawable.ic_rejected));
            filtersAll.add(getFilter(res.getString(R.string.mayor_status_voting), "onVoting",
                    R.drawable.ic_on_voting));

            // The short list keeps new, onVoting and close, in an order unlike the full list.
            filtersTrunc.add(getFilter(res.getString(R.string.mayor_status_new), "new",
                    R.drawable.ic_new));
            filtersTrunc.add(getFilter(res.getString(R.string.mayor_status_voting), "onVoting",
                    R.drawable.ic_on_voting));
            filtersTrunc.add(getFilter(res.getString(R.string.mayor_status_closed), "close",
                    R.drawable.ic_done));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static Filter getFilter(String title, String value, int iconRes) throws JSONException {
        String json = String.format(Locale.getDefault(), FORMAT, title, value, iconRes);
        return new Filter(new JSONObject(json));
    }

}
