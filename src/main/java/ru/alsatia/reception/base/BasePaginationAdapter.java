package ru.alsatia.reception.base;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter that asks for the next page when the user scrolls down near the end of the list. On
 * attach it keeps the RecyclerView's layout manager and registers a scroll listener, removed again
 * on detach. The listener calls OnEndReachedListener.onReach once and sets isLoading; the owner
 * must call changePaginationStates to clear loading after a page arrives, or to mark the list done
 * so no more requests are made.
 */
abstract public class BasePaginationAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseAdapter<T, VH> {

    /**
     * How many items from the end a downward scroll may reach before the next page is requested.
     */
    private static final int THRESHOLD = 4;
    private RecyclerView.LayoutManager layoutManager;
    private boolean isLoading;
    private boolean isDone;

    private OnEndReachedListener endReachedListener;
    private final PaginationScrollListener scrollListener = new PaginationScrollListener();

    public BasePaginationAdapter(Context context, OnEndReachedListener onEndReachedListener) {
        super(context);
        this.endReachedListener = onEndReachedListener;
    }

    public BasePaginationAdapter(Context context, List<T> items, OnEndReachedListener onEndReachedListener) {
        super(context, items);
        this.endReachedListener = onEndReachedListener;
    }

    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        layoutManager = recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Call with isLoading false once a page has been added; with isDone true the listener stops
     * requesting for good.
     */
    public void changePaginationStates(boolean isLoading, boolean isDone) {
        this.isDone = isDone;
        this.isLoading = isLoading;
    }

    private class PaginationScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Upward and horizontal-only scrolls are ignored.
            if (dy <= 0) return;

            final int totalItemCount = getItemCount();
            final int lastVisibleItemPosition = getLastVisiblePosition();

            // With 20 items and last visible position 16, 16 >= 20 - 4 triggers a request; with 3
            // or fewer items the right side is negative, so any downward scroll triggers.
            if (!isDone && !isLoading && lastVisibleItemPosition >= totalItemCount - THRESHOLD) {
                // Set before calling the listener so further scroll events do not request the same
                // page again.
                isLoading = true;
                if (endReachedListener != null) {
                    // Passes the current count, which the listener can use as the offset of the
                    // next page.
                    endReachedListener.onReach(getItemCount());
                }
            }
        }
    }

    protected int getLastVisiblePosition() {
        // The cast requires the RecyclerView's layout manager to be a LinearLayoutManager or
        // subclass; before attachment this returns -1.
        return layoutManager == null ? -1 : ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
    }

    protected int getFirstVisiblePosition() {
        return layoutManager == null ? -1 : ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
    }

    public interface OnEndReachedListener {
        void onReach(int elementsCount);
    }
}
