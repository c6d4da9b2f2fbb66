/*
 * Builds on BaseAdapter's items list, from which update, clear and getPosOf come, and adds a
 * trailing progress row and a selection set. Binding the progress row calls the loader with the
 * next offset. The caller's update then either keeps the row for another page or removes it
 * through stopLoading. Selection changes notify the affected rows and report the new count to the
 * listener.
 */
package ru.alsatia.reception.base;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Paged list with multi-select. While loading, a progress row ends the list; when it is shown the
 * loader is asked for the items from offset = current count. A page that adds nothing ends paging; an empty
 * list (a reload's first step) only pauses it until items come.
 */
public abstract class BaseReachAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseAdapter<T, RecyclerView.ViewHolder> {

    /**
     * The progress row's view type; every other row is type 0 unless a subclass overrides
     * getItemViewType.
     */
    public static final int TYPE_LOADER = 134;

    private final Function1<Integer, Unit> loader;
    private boolean loading;
    private boolean done;
    /**
     * Offset last passed to the loader, so rebinding the progress row at the same item count asks
     * for nothing again.
     */
    private int requested;
    private boolean multiSelect;
    /**
     * Set semantics: selecting an item twice keeps one entry.
     */
    private final ArraySet<T> selected = new ArraySet<>();
    private Function1<Integer, Unit> onSelectedCountChanged;
    private Function1<Boolean, Unit> onMultiSelectSwitched;

    public BaseReachAdapter(Context context, Function1<Integer, Unit> loader) {
        super(context);
        this.loader = loader;
    }

    public abstract VH createHolder(ViewGroup parent, int viewType);

    public abstract void bind(VH holder, T item);

    @Override
    public int getItemCount() {
        return items.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The progress row is always the position just after the last item.
        return loading && position == items.size() ? TYPE_LOADER : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_LOADER) return createHolder(parent, viewType);
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        row.addView(new ProgressBar(parent.getContext()), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // RecyclerView.ViewHolder is abstract, hence the empty subclass for the progress row.
        return new RecyclerView.ViewHolder(row) { };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_LOADER) {
            bind((VH) holder, items.get(position));
        } else if (!done && items.size() != requested) {
            // Example: 20 items with requested at 0 ask for offset 20, and binding the row again
            // at 20 items does nothing until the list grows. After reset both values are 0, so the
            // empty list asks for nothing.
            int offset = requested = items.size();
            // Posted: a loader that answers at once must not change the list while it is laid out.
            holder.itemView.post(() -> loader.invoke(offset));
        }
    }

    /**
     * Clears done so paging can resume, but inserts the row only when it is not already there.
     */
    public void startLoading() {
        done = false;
        if (!loading) {
            loading = true;
            notifyItemInserted(items.size());
        }
    }

    /**
     * Passing true ends paging until startLoading; passing false only removes the row.
     */
    public void stopLoading(boolean done) {
        this.done = done;
        if (loading) {
            loading = false;
            notifyItemRemoved(items.size());
        }
    }

    /** Empties the list; the caller asks for the first page itself. */
    public void reset() {
        // Set back to 0 so the offsets after the caller's first page are asked for again.
        requested = 0;
        selected.clear();
        clear();
    }

    @Override
    public void update(List<? extends T> list) {
        int before = items.size();
        super.update(list);
        // Growth keeps paging unless done is set; no growth stops it, and only a non-empty list
        // marks it done. Example: 20 items followed by a list of 20 ends paging, while an empty
        // list after reset only hides the row.
        if (list.size() > before) {
            if (!done) startLoading();
        } else stopLoading(!list.isEmpty());
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    /** Turning it on starts with nothing selected; turning it off keeps the selection readable. */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        if (multiSelect) selected.clear();
        // Rebinds every row for the new mode before the listener hears of it.
        notifyDataSetChanged();
        if (onMultiSelectSwitched != null) onMultiSelectSwitched.invoke(multiSelect);
    }

    public void setOnMultiSelectSwitched(Function1<Boolean, Unit> listener) {
        onMultiSelectSwitched = listener;
    }

    public void setOnSelectedCountChanged(Function1<Integer, Unit> listener) {
        onSelectedCountChanged = listener;
    }

    public boolean isSelected(T item) {
        return selected.contains(item);
    }

    public void select(T item) {
        selected.add(item);
        selectionChanged(item);
    }

    public void toggleSelection(T item) {
        // remove returns false when the item was absent, so one call flips its state.
        if (!selected.remove(item)) selected.add(item);
        selectionChanged(item);
    }

    public boolean isAllSelected() {
        // Compares counts only; with no items and nothing selected it is true, so toggleAll then
        // clears.
        return selected.size() == items.size();
    }

    public void toggleAll() {
        if (isAllSelected()) selected.clear();
        else selected.addAll(items);
        notifyDataSetChanged();
        if (onSelectedCountChanged != null) onSelectedCountChanged.invoke(selected.size());
    }

    public ArrayList<T> getSelectedAsList() {
        // A new list, so changing it leaves the selection as it is.
        return new ArrayList<>(selected);
    }

    private void selectionChanged(T item) {
        notifyItemChanged(getPosOf(item));
        if (onSelectedCountChanged != null) onSelectedCountChanged.invoke(selected.size());
    }
}
