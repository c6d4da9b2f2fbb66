/*
 * Holds the wizard's state: the current step, starting at SUBCATEGORY, the selected category, the
 * user's attribute values and the loaded template. A category may only be chosen while the current
 * step is TOPIC. Choosing one requests the template for the category's code from the service, and
 * the response is published through templateEtc. Attribute edits are recorded locally and also
 * passed to the condition engine.
 */
package ru.alsatia.reception.createmessage.wizard.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.createmessage.classifier.model.Category
import ru.alsatia.reception.createmessage.model.Attribute
import ru.alsatia.reception.createmessage.model.api.TemplateBody
import ru.alsatia.reception.createmessage.model.api.TemplateResponse
import ru.alsatia.reception.createmessage.wizard.base.model.WizardStep
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.network.services.SoesgService
import ru.alsatia.reception.tools.ConditionEngine

class WizardViewModel : BaseViewModel() {

    @Inject
    lateinit var soesg: SoesgService

    private val conditionEngine = ConditionEngine()
    private val usersInputAttributes = hashMapOf<String, Attribute>()

    private val currentStepLiveData = MutableLiveData<WizardStep>()
    val currentStep: LiveData<WizardStep> = currentStepLiveData

    private val templateEtcLiveData = MutableLiveData<TemplateResponse>()
    val templateEtc: LiveData<TemplateResponse> = templateEtcLiveData

    private var category: Category? = null

    init {
        // soesg is lateinit, so injection must run here during construction, before any template
        // request uses it.
        RecApplication.appComponent.inject(this)
        currentStepLiveData.value = WizardStep.SUBCATEGORY
    }

    fun goTo(wizardStep: WizardStep) {
        currentStepLiveData.value = wizardStep
    }

    fun setSelectedCategory(category: Category) {
        // Selecting from any other step, including SUBCATEGORY, is only logged, so goTo(TOPIC) has
        // to come first.
        if (isAllowedToSetCategory()) {
            this.category = category

            // here we also load http data

            loadTemplate(category.code)
        } else {
            l("trying to set category ($category) from ${currentStep.value}. skipping!")
        }
    }

    fun setAttributeValue(id: String, value: String?) {
        // A second value for the same id replaces the stored attribute.
        usersInputAttributes[id] = Attribute(id = id, value = value)
        conditionEngine.changeValue(id, value)
    }

    private fun isAllowedToSetCategory(): Boolean = currentStep.value == WizardStep.TOPIC

    private fun loadTemplate(categoryCode: String) {
        // The callback stores the response first and then clears the loading flag.
        soesg.getTemplate(TemplateBody(categoryCode)).request { info ->
            templateEtcLiveData.value = info

            setLoading(false)
        }
    }

    private fun l(msg: String, info: String? = null) = UiLog.i("wizard vm", msg, info)

    companion object {
        private const val TAG = "wizard vm"
    }

}
