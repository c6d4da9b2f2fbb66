/*
 * Base RecyclerView adapter that owns an item list and keeps it in step with change notifications
 * and an optional empty-state view. Every mutating method changes the list, sends the matching
 * notify call, then runs invalidateEmptiness, which shows the empty view when shouldShowEmptyView
 * holds and hides it otherwise. Item lookup, removal and update go through List.indexOf, so they
 * depend on the items' equals.
 */
package ru.alsatia.reception.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>{
    /**
     * The only store of items; subclasses read it directly, and getItemCount reports its size.
     */
    protected final List<T> items = new ArrayList<>();

    protected LayoutInflater inflater;
    protected Resources resources;

    private View emptyView;

    public BaseAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
        // With no empty view set yet, this returns at once; the view is shown or hidden when
        // setEmptyView is called.
        invalidateEmptiness();
    }

    public BaseAdapter(Context context, List<T> items) {
        this(context);
        this.items.addAll(items);
        invalidateEmptiness();
    }

    /**
     * Overridable rule for the empty state; by default true only when there are no items.
     */
    protected boolean shouldShowEmptyView() {
        return getItemCount() == 0;
    }

    public void add(T item) {
        items.add(item);
        // Notifies the position just appended, e.g. inserting into a list of 3 notifies position
        // 3.
        notifyItemInserted(items.size() - 1);
        invalidateEmptiness();
    }

    public void add(T item, int index) {
        items.add(index, item);
        notifyItemInserted(index);
        invalidateEmptiness();
    }

    /**
     * The range starts at the old size, so adding 2 items to a list of 5 notifies positions 5 and
     * 6.
     */
    public void add(List<? extends T> items) {
        int pos = this.items.size();

        this.items.addAll(items);
        notifyItemRangeInserted(pos, items.size());
        invalidateEmptiness();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
        invalidateEmptiness();
    }

    /**
     * An out-of-range position throws from List.remove before any notification is sent.
     */
    public void removeAt(int pos) {
        items.remove(pos);
        notifyItemRemoved(pos);
        invalidateEmptiness();
    }

    public int getPosOf(T item) {
        return items.indexOf(item);
    }

    /**
     * Only the first equal item is removed; if none matches, indexOf gives -1 and nothing changes.
     */
    public void remove(T item) {
        int index = getPosOf(item);
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyItemRemoved(index);
            invalidateEmptiness();
        }
    }

    /**
     * Replaces the first equal item with the given one; the item count is unchanged, so the empty
     * view is left as is.
     */
    public void update(T item) {
        int index = getPosOf(item);
        if (index >= 0 && index < items.size()) {
            items.set(index, item);
            notifyItemChanged(index);
        }
    }

    /**
     * Replaces everything: clear sends a full data-set change, then the new list is inserted as
     * one range starting at 0.
     */
    public void update(List<? extends T> items) {
        clear();
        add(items);
    }

    /**
     * Returns null instead of throwing for a position outside the list.
     */
    public T getItem(int pos) {
        if (pos >= 0 && pos < items.size()) {
            return items.get(pos);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        invalidateEmptiness();
    }

    private void invalidateEmptiness() {
        if (emptyView == null) return;
        if (shouldShowEmptyView()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Gives -1 for any layout manager that is not a LinearLayoutManager or subclass.
     */
    public int lastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    public int firstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return -1;
    }
}
