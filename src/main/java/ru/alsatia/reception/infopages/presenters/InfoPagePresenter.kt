/*
 * Loads an info page into the view: it shows loading, sends either a theme request or a type
 * request, and on success hides loading and passes the result to the view, with errors going to
 * defaultError. A ThemeInfo type with a null categoryCode falls back to getInfoPage("ThemeInfo").
 */
package ru.alsatia.reception.infopages.presenters

import android.content.Context

import ru.alsatia.reception.base.mvp.BasePresenter
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.infopages.InfoPageContract
import ru.alsatia.reception.infopages.models.ThemeInfoBody
import ru.alsatia.reception.network.services.ApiService

class InfoPagePresenter(context: Context, api: ApiService) : BasePresenter<InfoPageContract.View>(context, api), InfoPageContract.Presenter {

    override fun loadInfoPage(type: String, categoryCode: String?) {
        // Each view call uses ?., so a detached view skips its updates while the request still
        // goes out.
        view?.onShowLoading()
        // Theme info pages are requested by category code, all others by type
        val request = if (type == "ThemeInfo" && categoryCode != null) {
            api.getThemeInfo(ThemeInfoBody(categoryCode))
        } else {
            api.getInfoPage(type)
        }
        request.subscribeSmart({
            view?.onHideLoading()
            view?.onInfoPageLoaded(it)
        }, defaultError)
    }

}
