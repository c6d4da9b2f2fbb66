/*
 * Keeps paged list data for pull-to-refresh fragments. page starts at DEFAULT_FIRST_PAGE, and a
 * refresh resets it so that the next prepareData replaces the collected items instead of
 * appending. prepareData adds each delivered page to allList; subclasses supply loadData and
 * hasMoreItems and advance page themselves.
 */
package ru.alsatia.reception.basekit.fragment.list;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import ru.alsatia.reception.basekit.fragment.BaseKitPullableFragment;
import ru.alsatia.reception.basekit.fragment.FragmentController;

public abstract class BaseListAbstractFragment<T extends AppCompatActivity, C extends FragmentController>
        extends BaseKitPullableFragment<T, C> {

    /**
     * количество загружаемых записей
     */
    public static int LIMIT = 10;
    public static int DEFAULT_FIRST_PAGE = 0;

    /**
     * Текущая страница
     */
    protected int page = DEFAULT_FIRST_PAGE;

    /**
     * список всех загруженных элементов
     */
    private List<Object> allList = new ArrayList<>();

    /**
     * остановливать ли загрузку изображений при скроллинге
     */
    protected boolean pauseOnScroll = false;
    /**
     * остановливать ли загрузку изображений при быстром скроллинге
     */
    protected boolean pauseOnFling = true;

    @Override
    public abstract int getLayoutId();

    @Override
    public void onStartRefresh() {
        // Only resets the page; loading itself is left to the subclass.
        page = DEFAULT_FIRST_PAGE;
    }

    public abstract void loadData();

    public abstract void hasMoreItems(boolean val);

    /**
     * запустить загрузку с помощью swipe
     */
    public void startFirstLoad() {
        // Unlike startRefresh, this keeps the current page value.
        setRefreshing(true);
        loadData();
    }

    protected void prepareData(List<?> list) {
        // hasMore defaults to whether the page had items: an empty page gives false.
        prepareData(list, list.size() > 0);
    }

    protected void prepareData(List<?> list, boolean hasMore) {
        // With page 0 and 10 items the list is replaced by those 10; with page 1 another 10 are
        // appended, giving 20.
        if (page == DEFAULT_FIRST_PAGE) {
            allList.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            allList.add(list.get(i));
        }
    }

    /**
     * Returns the field itself, so adapters built on it see later additions and removals.
     */
    public List<Object> getAllList() {
        return allList;
    }
}
