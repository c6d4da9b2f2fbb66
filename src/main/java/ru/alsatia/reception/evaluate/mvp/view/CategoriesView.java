/*
 * Callbacks a presenter uses to report a failed request, show or hide the loader, and deliver the
 * loaded categories.
 */
package ru.alsatia.reception.evaluate.mvp.view;

import java.util.List;

import ru.alsatia.reception.addresses.model.Category;
import com.android.volley.VolleyError;

public interface CategoriesView {

    void onError(VolleyError error);
    void onSetLoaderShown(boolean isShow);
    void onLoadCategories(List<Category> categories);

}
