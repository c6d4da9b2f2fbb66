/*
 * Adapts a list of Region objects to rows of the choose_list layout, showing each region's name in
 * a single text view.
 */
package ru.alsatia.reception.mayor.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.SimpleBaseAdapter;
import ru.alsatia.reception.map.model.Region;

public class ChooseRegionAdapter extends SimpleBaseAdapter<Region, ChooseRegionAdapter.ChooseFromListViewHolder> {


    public ChooseRegionAdapter(Context mContext, List<Region> values) {
        super(mContext, values, R.layout.choose_list);
    }

    @Override
    public void setValues(ChooseFromListViewHolder holder, Region item, int position) {
        // Calls getName on the item directly, so the values list must not contain null entries.
        holder.textView.setText(item.getName());
    }

    @Override
    public ChooseFromListViewHolder getViewHolder(View convertView) {
        ChooseFromListViewHolder holder = new ChooseFromListViewHolder();

        // The holder keeps only this text view, and setValues writes the region name into it for
        // each position.
        holder.textView = find(convertView, ru.altarix.mos.reception.R.id.text_item);

        return holder;
    }


    public class ChooseFromListViewHolder {

        TextView textView;

    }

}
