/*
 * Describes one status filter (title, icon, status) read from JSON, with a checked flag for
 * selection state and the source JSON kept for getJSON.
 */
package ru.alsatia.reception.objects;

import android.content.Context;

import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.objBuilder.JsonParseable;

public class Filter implements JsonParseable<Filter>
{
    private JSONObject object;
    private String title;
    private String icon;
    private String status;
    private boolean checked;

    /**
     * Sets a placeholder title and icon; object and status stay null.
     */
    public Filter()
    {
        title = "Test";
        icon = "http://static.example/web/static/soesg/status_ok_green_big.png";
    }

    public Filter(JSONObject object)
    {
        this.object = object;
        title = object.optString("title");
        icon = object.optString("icon");
        status = object.optString("status");
    }

    /**
     * Replaces the placeholder title with the localized "all statuses" text and clears the icon,
     * so the filter has no status, no icon and no JSON.
     */
    public static Filter stubFilter(Context context)
    {
        Filter filter = new Filter();
        filter.title = context.getString(R.string.all_statuses);
        filter.icon = null;
        return filter;
    }

    @Override
    public Filter create(JSONObject object)
    {
        return new Filter(object);
    }

    public String getTitle()
    {
        return title;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getStatus()
    {
        return status;
    }

    public boolean isChecked()
    {
        return checked;
    }

    public void setChecked(boolean checked)
    {
        this.checked = checked;
    }

    public JSONObject getJSON()
    {
        return object;
    }

    @Override
    public String toString()
    {
        // Only the title and icon go into the text; status and checked are left out.
        return String.format("{\"title\": \"%s\", \"icon\": \"%s\"}", title, icon);
    }
}
