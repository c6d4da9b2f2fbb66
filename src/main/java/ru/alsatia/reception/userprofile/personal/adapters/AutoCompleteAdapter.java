/*
 * Backs an autocomplete text field with Candidate entries shown by name. The constructor keeps its
 * own copy of the initial list as a fixed search pool. The filter matches that pool on a
 * case-insensitive name prefix on a worker thread, then replaces the adapter's items with the
 * matches on the UI thread. convertResultToString makes a picked entry appear in the field as its
 * name.
 */
package ru.alsatia.reception.userprofile.personal.adapters;

import android.content.Context;
import android.view.View;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.SimpleBaseAdapter;
import ru.alsatia.reception.objects.Candidate;

public class AutoCompleteAdapter extends SimpleBaseAdapter<Candidate, AutoCompleteAdapter.ViewHolder> {
    private ArrayList<Candidate> suggestions;
    private final ArrayList<Candidate> allCandidates;

    public AutoCompleteAdapter(Context context, List<Candidate> objects) {
        super(context, objects, R.layout.item_simple);
        suggestions = new ArrayList<>();
        // Because this is a separate copy, clearing and refilling the adapter in publishResults
        // leaves the pool intact. A null list gives an empty pool.
        allCandidates = objects != null ? new ArrayList<>(objects) : new ArrayList<Candidate>();
    }

    @Override
    public void setValues(ViewHolder holder, Candidate element, int position) {
        holder.tvTitle.setText(element.getName());
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.tvTitle = (TextView) find(view, ru.altarix.mos.reception.R.id.tvTitle);
        return holder;
    }

    @Override
    public Filter getFilter()
    {
        return nameFilter;
    }

    Filter nameFilter = new Filter()
    {
        @Override
        public String convertResultToString(Object resultValue)
        {
            return ((Candidate)resultValue).getName();
        }
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            if (constraint != null) {
                ArrayList<Candidate> suggestions = new ArrayList<>();
                for (int i = 0; i < allCandidates.size(); i++) {
                    Candidate customer = allCandidates.get(i);
                    // Example: the constraint "An" matches "anna" and "ANTON" but not "Ivan",
                    // because both sides are lowercased and only the start of the name is
                    // compared.
                    if (customer.getName().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                        suggestions.add(customer);
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else
                return new FilterResults();
        }
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<Candidate> filteredList = (ArrayList<Candidate>) results.values;
            // Only a non-empty match list replaces the items. When nothing matches, the items
            // already shown stay in place.
            if(results != null && results.count > 0) {
                clear();
                for (Candidate customer : filteredList) {
                    add(customer);
                }
                notifyDataSetChanged();
            }
        }
    };

    static class ViewHolder {
        TextView tvTitle;
    }
}
