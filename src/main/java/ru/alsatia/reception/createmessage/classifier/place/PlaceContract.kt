package ru.alsatia.reception.createmessage.classifier.place

import ru.alsatia.reception.base.mvp.BaseView
import ru.alsatia.reception.createmessage.classifier.model.Category
import ru.alsatia.reception.createmessage.model.api.TemplateResponse

/**
 * Links the topic step to its presenter: loadTemplate fetches the template for a chosen category,
 * and the view receives the response in onTemplateLoaded.
 */
interface PlaceContract {
    interface View : BaseView {
        fun onTemplateLoaded(response: TemplateResponse)
    }

    interface Presenter {
        fun loadTemplate(category: Category)
    }
}
