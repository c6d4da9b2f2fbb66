package ru.alsatia.reception.createmessage.classifier.categories

import ru.alsatia.reception.base.mvp.BaseView
import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup

/**
 * Pairs the category screen with its presenter: the presenter loads the root group on request and
 * delivers it through the view's callback.
 */
interface CategoriesContract {
    interface View : BaseView {
        fun onCategoryGroupLoaded(group: CategoryGroup)
    }

    interface Presenter {
        fun loadCategoryGroup()
    }
}
