/*
 * Adds pull-to-refresh to the base fragment. After the base onActivityCreated, setPullableView
 * either wraps the view whose id is pullableViewId() in a new SwipeRefreshLayout or looks up an
 * existing one by getWrapperId(), and registers the fragment as its refresh listener. A swipe
 * reaches onRefresh, which forwards to the subclass's onStartRefresh; startRefresh does the same
 * after showing the indicator. Indicator changes go through setRefreshing, which posts them to the
 * layout. onDestroyView detaches the listener and stops the animation.
 */
package ru.alsatia.reception.basekit.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.basekit.tools.WrapperUiTool;

/**
 * Базовый фрагмент с поддержкой pull-to-refresh
 */
public abstract class BaseKitPullableFragment<T extends AppCompatActivity, C extends FragmentController>
        extends BaseKitFragment<T, C> implements SwipeRefreshLayout.OnRefreshListener {

    /*
     * Поддержка pull-to-refresh
     */
    private SwipeRefreshLayout swipeLayout;
    /**
     * Color resource for the spinner; 0 means not chosen yet, so the theme accent is used in
     * onActivityCreated.
     */
    private int color;

    /**
     * Инициализация SwipeRefreshLayout: оборачивает view с pullableViewId()
     * либо берёт готовый по getWrapperId()
     */
    protected void setPullableView() {
        // Relies on getView() being non-null, which holds when called from onActivityCreated after
        // the view is created.
        View view = getView();
        // A non-zero getWrapperId() wins; wrapping happens only when no wrapper id is given and a
        // pullable id is.
        if (getWrapperId() == 0 && pullableViewId() != 0) {
            View toWrapper;
            // If the target view is missing, swipeLayout stays null and no listener is registered,
            // so every null-checked method below does nothing.
            if ((toWrapper = view.findViewById(pullableViewId())) == null) {
                return;
            }
            swipeLayout = new SwipeRefreshLayout(activity);
            swipeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            WrapperUiTool wrapper = new WrapperUiTool(toWrapper, swipeLayout);
            wrapper.insert();
            View wrap = wrapper.getView();
            // The view returned by the wrapper tool becomes the layout reference used from here
            // on.
            swipeLayout = (SwipeRefreshLayout) wrap;
        } else if (getWrapperId() != 0) {
            // Case for a SwipeRefreshLayout already declared in the layout XML.
            swipeLayout = (SwipeRefreshLayout) view.findViewById(getWrapperId());
        }
        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(this);
        }
    }

    /**
     * Storing the color keeps onActivityCreated from replacing it with the theme accent; it is
     * applied at once only if the layout already exists.
     */
    public void setColorResourse(int color) {
        this.color = color;
        if (swipeLayout != null && color != 0) {
            swipeLayout.setColorSchemeResources(color);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setPullableView();
        // Unless set through setColorResourse, the value comes from the theme's colorAccent. If it
        // resolves to 0, the default color scheme is kept.
        if (color == 0) {
            // Theme lookup; a result of 0 leaves the default color scheme.
            color = h.getAttributeResourceId(activity,R.attr.colorAccent);
        }
        if (swipeLayout != null && color != 0) {
            swipeLayout.setColorSchemeResources(
                    color
            );
        }
    }

    /**
     * Возвращает компонент SwipeRefreshLayout
     */
    public SwipeRefreshLayout getPullToRefreshLayout() {
        return swipeLayout;
    }

    public abstract int pullableViewId();

    public int getWrapperId() {
        return 0;
    }

    /**
     * Lets the swipe start only when the list is at its very top: firstVisibleItem 0 with the
     * first child's top at 0 enables it, while a top of -12 (first row partly scrolled off)
     * disables it.
     */
    public void initMoreThanOneListView(AbsListView listView) {
        if (listView == null) {
            return;
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // With no children the top is treated as 0, so an empty list can still be pulled.
                int top = (listView == null || listView.getChildCount() == 0) ? 0 : listView
                        .getChildAt(0).getTop();
                swipeLayout.setEnabled(firstVisibleItem == 0 && top >= 0);
            }
        });
    }
    /*
     * Поддержка pull-to-refresh
     */

    public abstract void onStartRefresh();

    @Override
    public void onRefresh() {
        onStartRefresh();
    }

    /**
     * показывает индикатор и запускает обновление
     */
    public void startRefresh() {
        // The indicator is posted while onRefresh runs right away, so loading starts before the
        // spinner is actually shown.
        setRefreshing(true);
        onRefresh();
    }

    public void stopRefresh() {
        setRefreshing(false);
    }


    /**
     * Помещает установку состояния обновления в очередь SwipeRefreshLayout'a
     */
    public void setRefreshing(final boolean val) {
        if (swipeLayout != null) {
            // Posting defers the change until the layout handles its queue, so a call made before
            // the layout is ready still takes effect.
            swipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(val);
                }
            });
        }
    }

    public void showRefreshLoader() {
        setRefreshing(true);
    }

    /**
     * устанавливает отступ сверху для loader'a
     */
    public void setOffsetTopLoader(int px) {
        // The end offset is twice the start, e.g. px 50 moves the spinner from 50 to 100; expects
        // swipeLayout to be set.
        swipeLayout.setProgressViewOffset(false, px, px * 2);
    }

    public void setEnableRefreshing(boolean enabled) {
        swipeLayout.setEnabled(enabled);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.swipeLayout != null) {
            this.swipeLayout.setOnRefreshListener(null);
            // Stops the animation directly rather than through the posted setRefreshing.
            terminateRefreshing();
        }
    }

    /**
     * Останавливает анимацию обновления SwipeRefreshLayout
     */

    public void terminateRefreshing() {
        swipeLayout.setRefreshing(false);
        swipeLayout.destroyDrawingCache();
        swipeLayout.clearAnimation();
    }
}
