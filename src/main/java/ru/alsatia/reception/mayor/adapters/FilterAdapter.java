/*
 * Shows a checkable list of Filter items in which position 0 works as a "Select all" row and
 * positions 1 onward are the real statuses. selectCount tracks how many real items are checked.
 * FilterCheckedListener updates it, deselectAll resets it, and the export methods read it. toJson
 * and toList return an empty result when either none or all real items are checked, while toString
 * lists the checked items in both cases.
 */
package ru.alsatia.reception.mayor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import ru.alsatia.reception.R;
import ru.alsatia.reception.base.BaseAdapter;
import ru.alsatia.reception.objects.Filter;

public class FilterAdapter extends BaseAdapter<Filter, FilterAdapter.FilterViewHolder> {

    /**
     * Count of checked items among positions 1 onward. It equals getItemCount() - 1 when
     * everything is selected.
     */
    private int selectCount = 0;

    /**
     * Constructs a new instance.
     *
     * @param context The current context.
     */
    public FilterAdapter(Context context) {
        super(context);
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(inflater.inflate(R.layout.item_dialog_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        final Filter item = getItem(position);
        holder.tvText.setText(item.getTitle());

        if (item.getIcon() != null) {
            try {
                // An icon string that parses as an int is used as a drawable resource id. Any
                // other string falls into the catch block and is loaded as an image URL.
                int res = Integer.parseInt(item.getIcon());
                holder.ivIcon.setImageResource(res);
            } catch (NumberFormatException ne) {
                // its URL
                ImageLoader.getInstance().displayImage(item.getIcon(), holder.ivIcon);
            }

        } else {
            // show stub
            holder.ivIcon.setImageResource(R.drawable.ic_filter_solid);
        }

        // set event to control "Select all" and status choose
        holder.cbSelect.setOnCheckedChangeListener(null);
        // The previous listener is removed just before this line. Without that, setting the state
        // of a recycled checkbox would fire onCheckedChanged and change selectCount and other
        // rows.
        holder.cbSelect.setChecked(item.isChecked());
        // The new listener keeps the position this row was bound for.
        holder.cbSelect.setOnCheckedChangeListener(new FilterCheckedListener(position));
    }

    /**
     * Uncheck all items
     */
    public void deselectAll() {
        for (int i = 0; i < getItemCount(); i++) {
            getItem(i).setChecked(false);
        }

        // The counter is reset together with the flags so that toJson and toList report no
        // selection. The list is not redrawn by this method.
        selectCount = 0;
    }

    /**
     * Format as "[status1,...,status2]"
     *
     * @return such string or "[]" if nothing selected
     */
    @Override
    public String toString() {

        // With zero or one item there is no real status to list, since index 0 is the Select all
        // row.
        if (getItemCount() <= 1) {
            return "[]";
        }

        StringBuilder json = new StringBuilder();
        json.append("[");
        // Starts at 1 to skip the Select all row. Each checked item's string form is followed by a
        // comma. For example, checked items A and C give "[A,C]" once the trailing comma is
        // removed below.
        for (int i = 1; i < getItemCount(); i++) {
            if (getItem(i).isChecked()) {
                json.append(getItem(i));
                json.append(",");
            }
        }

        // drop the trailing separator, but keep "[" when nothing was appended
        if (json.charAt(json.length() - 1) == ',') {
            json.deleteCharAt(json.length() - 1);
        }
        json.append("]");

        return json.toString();
    }

    /**
     * Return a JSONArray of statuses
     *
     * @return JSONArray if nothing selected return empty array
     */
    public JSONArray toJson() {
        JSONArray array = new JSONArray();

        // With 4 rows, meaning 3 statuses, a selectCount of 2 collects the JSON of the two checked
        // items. A count of 0 or 3 leaves the array empty.
        if ((selectCount != 0) && (selectCount != getItemCount() - 1)) {
            for (int i = 1; i < getItemCount(); i++) {
                if (getItem(i).isChecked()) {
                    array.put(getItem(i).getJSON());
                }
            }
        }

        return array;
    }

    /**
     * Get statuses as list of string
     *
     * @return list of string, empty if nothing or everything is selected
     */
    public List<String> toList() {

        List<String> list = new ArrayList<>();

        // Same rule as toJson, but it collects each checked item's status string instead of its
        // JSON.
        if ((selectCount != 0) && (selectCount != getItemCount() - 1)) {
            for (int i = 1; i < getItemCount(); i++) {
                if (getItem(i).isChecked()) {
                    list.add(getItem(i).getStatus());
                }
            }
        }

        return list;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        @BindView(ru.altarix.mos.reception.R.id.ivIcon)
        ImageView ivIcon;
        @BindView(brivara.com.zoomimage.R.id.tvText)
        TextView tvText;
        @BindView(ru.altarix.mos.reception.R.id.cbSelect)
        CheckBox cbSelect;

        public FilterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private class FilterCheckedListener implements CompoundButton.OnCheckedChangeListener {

        private int position;

        public FilterCheckedListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Row 0 sets every row, itself included, to the new state. It then sets the counter to
            // all or none and redraws the whole list.
            if (position == 0) {
                // its "Select all" item
                for (int i = 0; i < getItemCount(); i++) {
                    getItem(i).setChecked(b);
                }

                if (b) {
                    selectCount = getItemCount() - 1;
                } else {
                    selectCount = 0;
                }

                notifyDataSetChanged();

            } else {
                // A single row updates its own flag and moves the counter by one in the matching
                // direction.
                getItem(position).setChecked(b);
                if (b) {
                    selectCount++;
                } else {
                    selectCount--;
                }
            }

            // Afterwards the Select all row is checked exactly when all real items are. For
            // example, with 3 statuses, checking the third after the other two gives selectCount
            // 3, so row 0 is ticked and redrawn.
            boolean allSelected = selectCount == getItemCount() - 1;
            getItem(0).setChecked(allSelected);
            notifyItemChanged(0);
        }
    }

}
