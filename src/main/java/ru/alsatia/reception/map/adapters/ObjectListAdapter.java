/*
 * Binds each MpObject into the item_list_object row, setting its name and address. Whether the
 * address is null or empty (TextUtils.isEmpty) is passed to h.setVisibleGone together with the
 * address view.
 */
package ru.alsatia.reception.map.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.SimpleBaseAdapter;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.map.model.MpObject;

public class ObjectListAdapter extends SimpleBaseAdapter<MpObject, ObjectListAdapter.ViewHolder> {

    public ObjectListAdapter(Context context, List<MpObject> list) {
        super(context, list, R.layout.item_list_object);
    }

    @Override
    public void setValues(ObjectListAdapter.ViewHolder holder, MpObject object, int position) {
        holder.name.setText(object.getName());
        h.setVisibleGone(TextUtils.isEmpty(object.getAddress()), holder.address);
        // The address text is set even when it is empty, so a reused row never keeps the previous
        // object's address.
        holder.address.setText(object.getAddress());
    }

    @Override
    public ObjectListAdapter.ViewHolder getViewHolder(View v) {
        // Keeps the row's two text views so setValues can fill them without looking them up again.
        ObjectListAdapter.ViewHolder holder = new ObjectListAdapter.ViewHolder();
        holder.name = (TextView) find(v, ru.altarix.mos.reception.R.id.tvName);
        holder.address = (TextView) find(v, ru.altarix.mos.reception.R.id.tvAddress);
        return holder;
    }

    class ViewHolder{
        TextView name;
        TextView address;
    }
}
