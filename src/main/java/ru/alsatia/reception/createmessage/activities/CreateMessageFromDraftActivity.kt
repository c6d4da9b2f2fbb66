/*
 * Opens a message draft in a step-by-step timeline wizard. It loads the category's template from
 * the server, then finds the draft's row in the local database or inserts a new one. Control runs
 * onCreate → loadMessageData → onResponse → initRow or createRow → onRowFinished, which builds the
 * steps and opens the first one still missing data. Picking a pending object runs that chain again
 * with a resolved category code. On back, the user can send the draft with SaveDraftToServer,
 * which returns RESULT_ONLY_SAVED; messageId, categoryCode, template and the messageT row are
 * shared by every stage.
 */
package ru.alsatia.reception.createmessage.activities

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.view.ActionBarPolicy
import org.json.JSONException
import org.json.JSONObject
import ru.alsatia.reception.R
import ru.alsatia.reception.basekit.activities.BaseKitActivity
import ru.alsatia.reception.createmessage.SaveDraftToServer
import ru.alsatia.reception.createmessage.SupportsPendingObject
import ru.alsatia.reception.createmessage.classifier.model.Category
import ru.alsatia.reception.createmessage.fragments.CreateDraftMessageFragment
import ru.alsatia.reception.createmessage.fragments.WizardFragmentSend
import ru.alsatia.reception.createmessage.wizard.base.PENDING_CATEGORIES
import ru.alsatia.reception.createmessage.wizard.base.resolveCategoryCode
import ru.alsatia.reception.db.DbSelectorData
import ru.alsatia.reception.db.model.MessageTool
import ru.alsatia.reception.map.model.District
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams
import com.android.volley.Response
import ru.alsatia.reception.mosnetwork.volley2.VolleyError
import ru.alsatia.reception.objects.PlaceInfo
import ru.alsatia.reception.objects.Template
import ru.alsatia.reception.timeline.activities.TimeLineActivity
import ru.alsatia.reception.timeline.model.TimeLineStep
import ru.alsatia.reception.tools.DrunkParams
import ru.alsatia.reception.tools.agreements.AgreementsHelper
import ru.alsatia.reception.tools.hs
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.wizard.fragments.WizardFragmentPendingObject

/**
 * Receives the getTemplate response as a Response.Listener, and is told of the chosen pending
 * object through SupportsPendingObject.
 */
class CreateMessageFromDraftActivity : TimeLineActivity(), Response.Listener<JSONObject>,
    SupportsPendingObject {

    /**
     * rejectNumber, precendentId and unom are copied from DrunkParams in onResponse and written
     * into the draft row. Their DrunkParams keys are then removed, so they apply to this one draft
     * only.
     */
    private var rejectNumber: String? = null
    private var precendentId: String? = null
    private var unom: String? = null
    /**
     * Holds the draft row. initRow, createRow and saveDraft each close the previous value before
     * they replace it.
     */
    private var messageT: MessageTool? = null
    /**
     * Created in onCreate and used only when the server answers with ERROR_NO_AGREEMENTS.
     */
    private var agreementsHelper: AgreementsHelper? = null
    /**
     * Set only by onPendingObjectSelected. When it is non-null, onResponse stores it into the row
     * and onRowFinished opens the step after ADDRESS.
     */
    private var pendingObject: MpObject? = null
    /**
     * Looked up on each read. It is null when the SEND step has no fragment or the fragment is not
     * a WizardFragmentSend.
     */
    private val finalFragment:  WizardFragmentSend?
        get() = timeLineController.getFragment(TimeLineStep.TimeLineStepType.SEND) as? WizardFragmentSend

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = intent.extras
        // Without extras there is no message id or category code to work with, so the screen
        // closes.
        if (args != null) {
            // A message id of "0" makes onResponse insert a new row instead of looking one up.
            messageId = args.getSerializable("message_id") as? String
            categoryCode = args.getSerializable(CATEGORY_CODE) as? String
            setHomeArrow(true)
            loadMessageData()
            ActionBarPolicy.get(this).showsOverflowMenuButton()
            agreementsHelper = AgreementsHelper(this, query)
        } else {
            finish()
        }
    }

    private fun onRowFinished() {
        // Fills the template with the answers already saved in the row, before the wizard steps
        // are built from it.
        if (messageT != null) {
            template.setValues(messageT!!.attributes)
        }
        initController()
        timeLineController.activity = this
        updateWizardController()

        // The pending-object picker is added only for categories listed in PENDING_CATEGORIES.
        val isPendingObject = categoryCode != null && PENDING_CATEGORIES.contains(categoryCode)
        timeLineController?.let {
            if (isPendingObject) {
                // The picker goes into the ADDRESS step with a Category built from the category
                // code alone.
                it.addFragment(
                    wizardController,
                    TimeLineStep.TimeLineStepType.ADDRESS,
                    WizardFragmentPendingObject.newInstance(
                        Category(categoryCode, "name", null),
                        messageId
                    )
                )
            }
        }
        // The second argument is 1 instead of 0 when the picker fragment was added.
        buildWizard(template.templateController, if (isPendingObject) 1 else 0, isPendingObject)

        // SEND is added after the template steps, and its position is the fallback returned by
        // startingPosition.
        timeLineController.addFragment(
            wizardController,
            TimeLineStep.TimeLineStepType.SEND,
            CreateDraftMessageFragment.newInstance(categoryCode, intent.extras)
        )
        initPager()
        refillAdapter()
        checkFurtherWizardVisibility(template)

        // After a pending object is picked, the wizard opens the step that follows ADDRESS. For
        // example, with ADDRESS at index 0 it opens page 1.
        if (pendingObject != null) {
            moveToPage(timeLineController.getStepPosition(TimeLineStep.TimeLineStepType.ADDRESS) + 1)
        } else {
            val startPosition = startingPosition
            selectTimeLinePosition(startPosition)
            moveToPage(startPosition)
        }
    }

    /**
     * A null category is ignored. Otherwise the category info is loaded again and the whole
     * template/row chain reruns, so the wizard is rebuilt for the resolved category code.
     */
    override fun onPendingObjectSelected(category: Category?, pendingObject: MpObject) {
        if (category != null) {
            query.showLoader()
            objectIsSelected = true
            this.pendingObject = pendingObject

            categoryCode = resolveCategoryCode(category.code, pendingObject)

            loadCategoryInfo { _, _ ->
                loadMessageData()
            }
        }
    }

    /**
     * Returns the index of the first step whose data is missing from the row, in timeline order.
     * For example, with steps [ADDRESS, PHOTO, DESCRIPTION, SEND], a filled address and no photos,
     * it returns 1. If nothing is missing it returns the SEND position. It needs messageT to be
     * set, which initRow or createRow does before onRowFinished.
     */
    private val startingPosition: Int
        get() {
            val steps = timeLineController.timelineSteps
            for (i in steps.indices) {
                when (steps[i].timeLineStepType) {
                    // ADDRESS counts as filled if any one of address, object or objectName is
                    // non-empty.
                    TimeLineStep.TimeLineStepType.ADDRESS -> if (TextUtils.isEmpty(messageT!!.address) && TextUtils.isEmpty(
                            messageT!!.`object`) && TextUtils.isEmpty(
                            messageT!!.objectName)
                    ) {
                        return i
                    }
                    TimeLineStep.TimeLineStepType.PARK_DISTRICT ->  {
                        if(TextUtils.isEmpty(
                            messageT!!.`object`)) {
                            return i
                        }
                    }
                    // Photos are counted in the database by message id, not read from the row.
                    TimeLineStep.TimeLineStepType.PHOTO ->       if (DbSelectorData.init.getCountPhoto(messageId) == 0) {
                        return i
                    }
                    TimeLineStep.TimeLineStepType.ANKETA -> {
                        // Starts from the anketa attribute ids, removes those that have answers in
                        // the saved JSON, then drops the ones that are not required. Anything left
                        // means a required answer is missing. Example: ids {a, b, c}, saved {a}, b
                        // not required → {c} is left, so the wizard stops here. With null
                        // attributes the required filter is skipped, so any anketa id stops here.
                        // If the JSON cannot be parsed, hasEmpties stays true.
                        var hasEmpties = true
                        try {
                            val list = template.anketaAttributesIds
                            val s = messageT!!.attributes
                            if (s != null) {
                                val messageAttributesIds = JSONObject(s).keys()
                                while (messageAttributesIds.hasNext()) {
                                    list.remove(messageAttributesIds.next())
                                }
                                val iterator: MutableIterator<String> = list.iterator()
                                while (iterator.hasNext()) {
                                    val id: String = iterator.next()
                                    val attr = template.getAttributeById(id)
                                    if (attr != null && !template.templateController.checkRequired(
                                            attr)
                                    ) {
                                        iterator.remove()
                                    }
                                }
                            }
                            hasEmpties = !list.isEmpty()
                        } catch (ignored: JSONException) {
                            ignored.printStackTrace()
                        }
                        if (hasEmpties) {
                            return i
                        }
                    }
                    TimeLineStep.TimeLineStepType.DESCRIPTION -> if (TextUtils.isEmpty(
                            messageT!!.description)
                    ) {
                        return i
                    }
                    else -> {}
                }
            }
            return timeLineController.getStepPosition(TimeLineStep.TimeLineStepType.SEND)
        }

    /**
     * Requests the category template with the app version and platform. On success onResponse
     * runs; on error a non-cancelable alert is shown and the activity closes once it is dismissed.
     */
    private fun loadMessageData() {
        query.showLoader()
        query.init("v0.5/soesg", "getTemplate")
            .addParam(CATEGORY_CODE, categoryCode)
            .addParam(
                "app_version", hs.getCodeNameApp(
                this
            )
            )
            .addParam("platform", "android")
            .setErrorListener(object : Response.ErrorListener {
                override fun onErrorResponse(error: com.android.volley.VolleyError) {
                    HandyAlert().setMessage(error.message).setCancelable(false)
                        .showAlert(this@CreateMessageFromDraftActivity) {
                            finish()
                        }
                }
            })
            .getObjectResult(this)
    }

    /**
     * Получаем данные анкеты
     */
    override fun onResponse(data: JSONObject) {
        // Replaces the template on each response, including the reload after a pending object is
        // picked.
        query.hideLoader()
        template = Template(data)
        rejectNumber =
            DrunkParams.getInstance().getString("reject_number", false)
        precendentId =
            DrunkParams.getInstance().getString("preceding_id", false)
        unom = DrunkParams.getInstance().getString(CreatePrecedingMessageActivity.UNOM, false)

        // save pending object
        pendingObject?.let {
            DbSelectorData.updateObject(it, template, messageId)
        }

        // Without a category code no row is created or opened.
        if (categoryCode == null) return
        if ("0" == messageId) {
            createRow()
        } else {
            initRow()
        }
    }


    /**
     * Инициализация существующей записи
     */
    private fun initRow() {
        // Closes the previous row before a new one is looked up.
        messageT?.close()
        messageT = MessageTool(DbSelectorData.init.findMessageById(messageId))
        if (messageT!!.first()) {
            //нашли заявку по ИД в БД
            messageId = messageT!!.getID()
            DbSelectorData.init.updateTemplateText(template.toString(), messageId)
            if (!TextUtils.isEmpty(rejectNumber)) {
                DbSelectorData.init.updateRejectId(rejectNumber, messageId)
            }
            if (!TextUtils.isEmpty(precendentId)) {
                DbSelectorData.init.updatePrecendentId(precendentId, messageId)
            }
            if (!TextUtils.isEmpty(unom)) {
                DbSelectorData.init.updateUnom(unom, messageId)
            }
            DbSelectorData.init.updateCategory(categoryCode, messageId)
            // The DrunkParams keys are cleared only after their values are stored, so the next
            // draft does not inherit them.
            updateCategory()
            clearDrunkParams()
            Log.d("type_item create row", "messageId $messageId")
            onRowFinished()
        } else {
            //нет в базе, создаем
            Log.d("type_item create row", "create")
            // Not found: messageT.first() is false, so the guard in createRow lets the insert go
            // ahead.
            createRow()
        }
    }


    /**
     * Создание базовой строки заявки
     */
    private fun createRow() {
        // messageT is unset when no lookup ran, and then a new row is always inserted.
        // A row that already exists is not inserted again.
        if (messageT?.first() == true) return
        // Builds a new row in "messages" marked as a local draft, with its creation time in
        // milliseconds.
        val core = DbSelectorData.init.getCore("messages")
        core
            .set("template_code", categoryCode)
            .set("template_text", template.toString())
        core["message_type"] = PlaceInfo.DRAFT.toString()
        core["created_system_at"] = System.currentTimeMillis().toString()
        core["is_local"] = "1"


        //если создаем на основе переадресации
        if (!TextUtils.isEmpty(rejectNumber)) {
            core["reject_id"] = rejectNumber
        }

        //если создаем на основе предшествующего сообщения
        if (!TextUtils.isEmpty(precendentId)) {
            core["preceding_id"] = precendentId
        }

        //если создаем на основе сообщения с УНОМ
        if (!TextUtils.isEmpty(unom)) {
            core["unom"] = unom
        }
        // The values are already copied into core, so the keys can be removed before the insert.
        clearDrunkParams()
        // The insert returns the new id, which replaces the "0" or stale messageId.
        messageId = core.insert()
        updateCategory()
        //берем текущее сообщение
        messageT?.close()
        // Reads the new row back so that onRowFinished and startingPosition can see its fields.
        messageT = MessageTool(DbSelectorData.init.findMessageById(messageId))
        onRowFinished()
    }

    private fun clearDrunkParams() {
        DrunkParams.getInstance().remove("reject_number")
        DrunkParams.getInstance().remove("preceding_id")
        DrunkParams.getInstance().remove(CreatePrecedingMessageActivity.UNOM)
    }

    /**
     * Отправка черновика на сервер
     */
    private fun saveDraft() {
        // Nothing is sent if messageId is null or its row is not found.
        if (messageId != null) {
            val msg = MessageTool(DbSelectorData.init.findMessageById(messageId))
            if (msg.first()) {
                val send = SaveDraftToServer(this)
                send.setSendAnyway(true)
                send.setErrorListener(Response.ErrorListener { error ->
                    if((error as? VolleyError)?.errorCode == ERROR_NO_AGREEMENTS) {
                        agreementsHelper!!.checkForAgreements()
                    } else {
                        query.hideLoader()
                        HandyAlert().setMessage(error.message).setCancelable(false)
                            .showAlert(this@CreateMessageFromDraftActivity) {}
                    }
                })
                send.setResponceListener(Response.Listener<JSONObject?> {
                    query.hideLoader()

                    // save result for out
                    val result = Intent()
                    result.putExtra(RESULT_ONLY_SAVED, true)
                    setResult(RESULT_OK, result)
                    finish()
                })
                // The lambda gets the request and returns it. It adds a "filter" param with the
                // district when the row's district code matches an OKATO code on the template's
                // location page.
                send.saveToServer(messageId) {
                    msg.getDistrict()?.let { code ->
                        // find and apply
                        findDistrictByOkato(code)?.let { district ->
                            it.addParam("filter",
                                DynamicParams.init(district.toJSONObject()))
                        }
                    }
                    it
                }
                msg.close()
            }
            messageT?.close()
            messageT = msg
        }
    }

    /**
     * Поиск района по коду ОКАТО
     */
    private fun findDistrictByOkato(target: String): District? {
        // A template is needed because the district list comes from its wizard's location page.
        if (template == null) return null
        val locationPage = template.wizard.locationPage
        // Linear search where the first match wins. It returns null when there is no location
        // page, no district list or no match.
        locationPage?.districtList?.forEach { d ->
            if (d.okato == target) return d
        }
        return null
    }

    /**
     * Back is handled in order: the final fragment, then the current step's fragment, then a
     * confirm dialog about saving the draft.
     */
    override fun onBackPressed() {
        val finalFragment = this.finalFragment

        // handle final fragment
        finalFragment?.let {
            // use final fragment's behavior if it's enabled
            if(it.onBackPressed()) {
                return
            }
        }

        // With no steps the wizard is not built yet, for example while the template is still
        // loading, so back is ignored.
        if (timeLineController.timelineSteps.isEmpty()) {
            return
        }
        val currentFragment = timeLineController.getFragment(
            timeLineController.timelineSteps[timeLineController.currentPosition].timeLineStepType
        )
        if (currentFragment is BaseKitActivity.OnFragmentBackListener
            && currentFragment.onBackPressed()
        ) {
            return
        }
        HandyAlert().setMessage(R.string.want_to_save_draft).setCancelable(false)
            .showConfirm(this) {
                // Yes sends the draft and finishes on success. No finishes without sending, and
                // the local row is kept.
                if (it) {
                    query.showLoader()

                    // handle create fragment
                    finalFragment.let { fragment ->
                        if(fragment is CreateDraftMessageFragment) {
                            // invalidate photos before save
                            fragment.invalidatePhotos()
                        }
                    }
                    saveDraft()
                } else {
                    finish()
                }
            }
    }

    companion object {
        /**
         * Used both as the intent extra key and as the getTemplate request parameter name.
         */
        const val CATEGORY_CODE = "category_code"

        // response codes
        const val ERROR_NO_AGREEMENTS = 4123

        /**
         * Result extra set to true when the draft was sent from the back dialog.
         */
        const val RESULT_ONLY_SAVED = "onlySaved"
    }
}
