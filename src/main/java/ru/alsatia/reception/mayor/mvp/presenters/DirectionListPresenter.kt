/*
 * Fetches the list of idea directions from the API once and keeps it in memory. Later calls give
 * the view the cached list without a network request.
 */
package ru.alsatia.reception.mayor.mvp.presenters

import android.content.Context
import ru.alsatia.reception.base.mvp.BasePresenter
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.mayor.model.Direction
import ru.alsatia.reception.mayor.mvp.views.DirectionListView
import ru.alsatia.reception.network.services.ApiService

class DirectionListPresenter(
    context: Context,
    api: ApiService
) : BasePresenter<DirectionListView>(context, api) {

    /**
     * The cache is filled only by a successful response. An empty response leaves it empty, so the
     * next call fetches again.
     */
    private val directions = arrayListOf<Direction>()

    fun loadDirections() {
        if (directions.isNotEmpty()) {
            // The cached list is passed as the same mutable instance the presenter holds.
            view?.onDirectionsLoaded(directions)
        } else {
            view?.onShowLoading()
            // The loading indicator is hidden only on success; the error path is handed to
            // defaultError.
            api.getIdeasDirections().subscribeSmart({
                directions.addAll(it)
                view?.onHideLoading()
                view?.onDirectionsLoaded(it)
            }, { defaultError(it) })
        }
    }

}
