/*
 * After the base view is built, it binds the ListView into lvList and wraps the image scroll
 * listener in one that also watches for the end of the list. Reaching the end raises page and
 * calls loadData. hasMoreItems reports whether another page exists and unlocks the next request.
 */
package ru.alsatia.reception.basekit.fragment.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.fragment.FragmentController;

/**
 * BaseListFragment over the ListView android.R.id.list: pull-to-refresh on the list, and the next
 * page (page + 1) is loaded when the end is reached while more items are reported.
 */
public abstract class BaseListViewFragment<T extends AppCompatActivity, C extends FragmentController>
        extends BaseListFragment<T, C, ListView> {

    private boolean hasMore;
    private boolean loading;

    @Override
    public int getLayoutId() {
        return R.layout.basekit_fragment_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        lvList = view.findViewById(android.R.id.list);
        lvList.setOnItemClickListener(this);
        final AbsListView.OnScrollListener images = getImageScrollLoader();
        // A ListView holds only one scroll listener, so this one forwards each event to the image
        // loader's listener.
        lvList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
                images.onScrollStateChanged(v, state);
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                images.onScroll(v, first, visible, total);
                // Example: first 10, visible 10 and total 20 reach the end; the total > 0 check
                // keeps an empty list from loading.
                if (hasMore && !loading && total > 0 && first + visible >= total) {
                    loading = true;
                    page++;
                    loadData();
                }
            }
        });
        return view;
    }

    @Override
    public int pullableViewId() {
        return android.R.id.list;
    }

    @Override
    public void hasMoreItems(boolean val) {
        // Also clears loading, so the next time the end is reached another page can be asked for.
        hasMore = val;
        loading = false;
    }
}
