/*
 * The presenter loads an info page by type and an optional category code, and the view receives
 * the page URL.
 */
package ru.alsatia.reception.infopages

import ru.alsatia.reception.base.mvp.BaseView

interface InfoPageContract {

    interface View : BaseView {
        fun onInfoPageLoaded(pageUrl: String)
    }

    interface Presenter {
        fun loadInfoPage(type: String, categoryCode: String? = null)
    }
}
