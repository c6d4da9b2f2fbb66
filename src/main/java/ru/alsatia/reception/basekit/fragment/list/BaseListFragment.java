/*
 * Binds the accumulated items to an AbsListView. On the first prepareData an adapter is made by
 * getAdapter over the live allList and attached; later calls only notify it. setAdapter keeps the
 * scroll position when later pages or aggregated changes replace the adapter. lvList is not
 * assigned here, so a subclass must set it before data arrives.
 */
package ru.alsatia.reception.basekit.fragment.list;

import android.os.Parcelable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import ru.alsatia.reception.basekit.fragment.FragmentController;

public abstract class BaseListFragment<T extends AppCompatActivity, C extends FragmentController,
        L extends AbsListView>
        extends BaseListAbstractFragment<T, C>
        implements AdapterView.OnItemClickListener {
    protected L lvList;
    protected String search = "";
    private Parcelable state;
    BaseAdapter adapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Image loading is paused during scroll or fling according to pauseOnScroll and pauseOnFling;
     * the override only delegates.
     */
    PauseOnScrollListener getImageScrollLoader() {
        return new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling) {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        };
    }

    /**
     * возвращает адаптер для списка
     */
    public abstract BaseAdapter getAdapter(List<?> list);

    public L getListView() {
        return lvList;
    }

    public void setAdapter(BaseAdapter adapter) {
        setAdapter(adapter, false);
    }

    public void setAdapter(BaseAdapter adapter, boolean aggregated) {
        // Scroll state is saved only for later pages or aggregated changes: a fresh page 0 jumps
        // to the top, page 2 keeps its position.
        if (aggregated || page != DEFAULT_FIRST_PAGE) {
            state = lvList.onSaveInstanceState();
        }
        lvList.setAdapter(adapter);
        if (state != null) {
            lvList.onRestoreInstanceState(state);
        }
        // Cleared so a saved position is never applied to a later adapter.
        state = null;
    }

    @Override
    protected void prepareData(List<?> list, boolean hasMore) {
        super.prepareData(list, hasMore);
        if (adapter == null) {
            // The adapter wraps allList itself, so notifyDataSetChanged below is enough for
            // appended pages.
            adapter = getAdapter(getAllList());
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        hasMoreItems(hasMore);
    }

    protected void removeItem(int position) {
        // Out-of-range positions are ignored, e.g. position 5 in a 5-item list.
        if (getAllList() != null && position >= 0 && position < getAllList().size()) {
            getAllList().remove(position);
            adapter = getAdapter(getAllList());
            // Passing true keeps the scroll position after the adapter is rebuilt.
            setAdapter(adapter, true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so that the next prepareData after the view is recreated attaches a new adapter
        // to the new list view.
        adapter = null;
    }
}
