/*
 * Watches its own scrolling and calls the Pagingable listener once the last row comes into view,
 * but only while the owner has reported more items and no page is loading. The owner drives the
 * two flags. It calls setHasMoreItems after each page. It calls setIsLoading(false) when a page
 * has arrived, because the scroll handler sets isLoading itself and will not fire again until it
 * is cleared.
 */
package ru.alsatia.reception.tools.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** A ListView that asks its listener for more items when scrolled to the end while more are reported. */
public class PagingListView extends ListView {

    public interface Pagingable {
        void onLoadMoreItems();
    }

    private Pagingable pagingableListener;
    private boolean hasMoreItems;
    private boolean isLoading;

    public PagingListView(Context context) {
        this(context, null);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // For example, with 20 items, a first visible index of 15 and 5 rows visible, 15 +
                // 5 >= 20 triggers a load; total > 0 keeps an empty list from asking.
                if (pagingableListener != null && hasMoreItems && !isLoading && total > 0 && first + visible >= total) {
                    // Set before the callback, so scroll events that arrive while the page is
                    // being fetched cannot request the same page again.
                    isLoading = true;
                    pagingableListener.onLoadMoreItems();
                }
            }
        });
    }

    public void setPagingableListener(Pagingable listener) {
        pagingableListener = listener;
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
