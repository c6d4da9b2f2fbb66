/*
 * Shows ThemeSubCategory items as one-line rows built from the item_simple layout, with each
 * item's name in the tvTitle text view.
 */
package ru.alsatia.reception.evaluate.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.SimpleBaseAdapter;
import ru.alsatia.reception.evaluate.mvp.model.ThemeSubCategory;

public class ThemeCategoriesAdapter extends SimpleBaseAdapter<ThemeSubCategory, ThemeCategoriesAdapter.ViewHolder> {


    public ThemeCategoriesAdapter(Context context, List<ThemeSubCategory> list) {
        super(context, list, R.layout.item_simple);
    }

    @Override
    public void setValues(ViewHolder v, ThemeSubCategory object, int position) {
        v.tvTitle.setText(object.getName());
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        // Looks up the title view once for a row view, so setValues only has to set text on it.
        ViewHolder vh = new ViewHolder();
        vh.tvTitle = (TextView)find(v, ru.altarix.mos.reception.R.id.tvTitle);
        return vh;
    }

    /**
     * Holds the title view found in getViewHolder for use by setValues.
     */
    static class ViewHolder{
        TextView tvTitle;
    }

}
