/*
 * Contract for a presenter that fetches categories and shows or hides a loading indicator on its
 * view.
 */
package ru.alsatia.reception.evaluate.mvp.presenter;

public interface CategoriesPresenter {

    void loadCategories();

    void setLoaderShown(boolean loaderShown);

}
