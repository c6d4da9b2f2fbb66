/*
 * Pairs a presenter that searches by a query string with a view that receives matching category
 * structures or a failure reason.
 */
package ru.alsatia.reception.createmessage.classifier.search

import ru.alsatia.reception.base.mvp.BaseView
import ru.alsatia.reception.createmessage.classifier.search.models.CategoryStruct

interface SearchPlaceContract {
    interface View: BaseView {
        fun onSearchCompleted(categories: List<CategoryStruct>)
        fun onSearchNotCompleted(reason: String)
    }

    interface Presenter {
        fun search(query: String)
    }
}
