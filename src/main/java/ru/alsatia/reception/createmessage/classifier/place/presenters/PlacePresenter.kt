/*
 * Fetches a message template for a chosen category: loadTemplate sends the category code to the
 * API and shows the view's loading indicator. On success it hides the indicator and hands the
 * response to the view.
 */
package ru.alsatia.reception.createmessage.classifier.place.presenters

import android.content.Context
import ru.alsatia.reception.base.mvp.BasePresenter
import ru.alsatia.reception.createmessage.classifier.model.Category
import ru.alsatia.reception.createmessage.classifier.place.PlaceContract
import ru.alsatia.reception.createmessage.model.api.TemplateBody
import ru.alsatia.reception.createmessage.model.api.TemplateResponse
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.network.services.ApiService

class PlacePresenter constructor(
    context: Context,
    api: ApiService
) : BasePresenter<PlaceContract.View>(context, api),
    PlaceContract.Presenter {

    private var isLoading: Boolean = false

    override fun loadTemplate(category: Category) {

        // A call made while a request is pending is dropped, so only one request runs at a time;
        // both callbacks clear the flag.
        if (isLoading) return else isLoading = true

        view?.onShowLoading()

        val body = TemplateBody(category.code)

        api.getTemplate(body).subscribeSmart(
            { it: TemplateResponse ->
                view?.run {
                    onHideLoading()
                    onTemplateLoaded(it)
                }

                isLoading = false
            },
            {
                defaultError(it)
                isLoading = false
            }
        )
    }

}
