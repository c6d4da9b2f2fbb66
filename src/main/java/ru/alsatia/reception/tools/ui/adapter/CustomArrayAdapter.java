/*
 * Array adapter that builds each row through ArrayAdapter's normal view creation and then passes
 * the resulting view to UItool.setFont with the adapter's context, so list rows get the app's
 * font. The constructors only forward to the matching ArrayAdapter constructors.
 */
package ru.alsatia.reception.tools.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import ru.alsatia.reception.tools.ui.tool.UItool;

public class CustomArrayAdapter<E> extends ArrayAdapter<E> {

    public CustomArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    public CustomArrayAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public CustomArrayAdapter(Context context, int resource, int textViewResourceId, E[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    public CustomArrayAdapter(Context context, int resource, E[] objects) {
        super(context, resource, objects);
    }

    public CustomArrayAdapter(Context context, int resource, List<E> objects) {
        super(context, resource, objects);
    }

    public CustomArrayAdapter(Context context, int resource, int textViewResourceId, List<E> objects) {
        super(context, resource, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and reuse of convertView stay with ArrayAdapter. The font call below runs on
        // every getView, so recycled rows go through it again as well.
        View view = super.getView(position, convertView, parent);
        UItool.setFont(getContext(), view);
        return view;
    }
}
