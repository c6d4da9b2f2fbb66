/*
 * Loads the category group tree from the API for the categories screen. loadCategoryGroup shows
 * the loading indicator and fetches the group, then keeps it in memory and hands it to the
 * attached view. Failures go to the base presenter's defaultError handler.
 */
package ru.alsatia.reception.createmessage.classifier.categories.presenters

import android.content.Context
import ru.alsatia.reception.base.mvp.BasePresenter
import ru.alsatia.reception.createmessage.classifier.categories.CategoriesContract
import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.network.services.ApiService

class CategoriesPresenter(context: Context, api: ApiService) : BasePresenter<CategoriesContract.View>(context, api),
    CategoriesContract.Presenter {

    /**
     * Stays null until the first successful load, and getCategoryGroup returns this cached value.
     */
    private var categoryGroup: CategoryGroup? = null

    override fun loadCategoryGroup() {
        view?.onShowLoading()
        api.getCategoryGroup().subscribeSmart({
            this.categoryGroup = it
            view?.onHideLoading()
            view?.onCategoryGroupLoaded(it)
        }, defaultError)
    }

    fun getCategoryGroup(): CategoryGroup? = categoryGroup
}
