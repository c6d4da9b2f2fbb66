package ru.alsatia.reception.basekit.fragment.list.recycleview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter for {@link RecyclerView} with support sticky header.
 * Sticky header is usually shown at the top of the displayed list of items.
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /**
     * Returns the header id for the item at the given position.
     * @param position the item position
     * @return the header id
     */
    long getHeaderId(int position);

    /**
     * Creates a new header ViewHolder.
     * @param parent the header's view parent
     * @return a view holder for the created view
     */
    T onCreateHeaderViewHolder(ViewGroup parent);


    /**
     * @param holder the view holder
     * @param position the header's item position
     */
    void onBindHeaderViewHolder(T holder, int position);
}
