/*
 * Runs the new-message wizard. It reads the chosen category from the launching intent, fills the
 * inherited timeline with category steps, then with the steps built from a loaded template and a
 * final send step. There are two entry modes: with category selection (`firstInit`), or direct
 * (`initWithCategory`), where the category tree is fetched, flattened and searched for
 * `categoryCode` before its template is requested. Each template load replaces the local message
 * row with a new one through `findRow`/`createRow`. `messageId`, the `messageT` row wrapper,
 * `template` and `selectedObject` are shared by the row, draft and restart paths. On destroy the
 * row is deleted unless `shouldSaveDraft` is set.
 */
package ru.alsatia.reception.createmessage.activities

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.view.ActionBarPolicy
import io.reactivex.disposables.Disposable

import ru.alsatia.reception.R
import ru.alsatia.reception.basekit.activities.BaseKitActivity
import ru.alsatia.reception.createmessage.SaveDraftToServer
import ru.alsatia.reception.createmessage.SupportsPendingObject
import ru.alsatia.reception.createmessage.classifier.model.Category
import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup
import ru.alsatia.reception.createmessage.classifier.place.fragments.PlaceFragment
import ru.alsatia.reception.createmessage.classifier.search.models.CategoryStruct
import ru.alsatia.reception.createmessage.classifier.subcategories.SubcategoriesFragment
import ru.alsatia.reception.createmessage.fragments.CreateMessageFragment
import ru.alsatia.reception.createmessage.fragments.WizardFragmentSend
import ru.alsatia.reception.createmessage.wizard.base.resolveCategoryCode
import ru.alsatia.reception.db.DbSelectorData
import ru.alsatia.reception.db.model.MessageTool
import ru.alsatia.reception.map.model.District
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams
import com.android.volley.Response
import ru.alsatia.reception.objects.CategoryGroups
import ru.alsatia.reception.objects.Template
import ru.alsatia.reception.timeline.activities.TimeLineActivity
import ru.alsatia.reception.timeline.activities.TimeLineBaseActivity
import ru.alsatia.reception.timeline.model.TimeLineStep
import ru.alsatia.reception.tools.DrunkParams
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.applySchedulersSingle
import ru.alsatia.reception.wizard.fragments.WizardFragmentPendingObject

/**
 * Hosts the wizard pages through the inherited timeline controller. Home presses are routed
 * through `onBackPressed`, and a pending-object choice resolves a new category code and reloads
 * the category info.
 */
open class CreateNewMessageActivity : TimeLineActivity(), BaseKitActivity.OnFragmentHomeListener,
    SupportsPendingObject {

    var hideAttributesInFinal = false
    protected var data: CategoryGroups.Children? = null
    protected var rootCategoryGroup: CategoryGroup? = null
    protected var categoryGroup: CategoryGroup? = null
    protected var subcategoryGroup: CategoryGroup? = null
    protected var category: Category? = null
    private var categoryTitle: String? = null
    /**
     * When this is false and `categoryGroup` is known, the subcategory step is skipped and the
     * topic fragment receives the group as both category and subcategory.
     */
    private var hasChildren: Boolean = true
    private var precendentId: String? = null
    private var rejectNumber: String? = null
    private var selectedObject: MpObject? = null
    private var unom: String? = null
    /**
     * Decides in `saveDraft` whether the local row is deleted or pushed to the server as a draft.
     */
    private var messageSent: Boolean = false
    /**
     * Wrapper over the current message row. It is closed before every reassignment, so only one is
     * open at a time.
     */
    internal var messageT: MessageTool? = null
    /**
     * Arguments from template selection. `createRow` reads the group label and icon from them.
     */
    internal var receivedArgs: Bundle? = null
    /**
     * Direct mode: the category code comes from the intent and no category pages are shown.
     */
    internal var withoutCategorySelection: Boolean = false
    /**
     * Pending category request, disposed in `onDestroy` so its callbacks cannot touch a finished
     * activity.
     */
    private var categoryLoad: Disposable? = null

    /**
     * A new fragment is built on every read, so callers read it once into a local and reuse that
     * instance.
     */
    protected open val placeFragment: PlaceFragment
        get() = PlaceFragment.newInstance(rootCategoryGroup)


    /**
     * Open so that subclasses can show their own header.
     */
    protected open fun getTitleId(): Int {
        return R.string.new_message_header
    }

    /**
     * Without extras there is nothing to build, so the activity finishes at once. The home
     * listener is registered before any fragment is added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setOnFragmentHomeListener(this)
        val intent = intent
        val extras = intent.extras
        if (extras != null) {
            rootCategoryGroup = extras.getParcelable(ROOT_CATEGORY_GROUP)
            categoryGroup = extras.getParcelable(CATEGORY_GROUP)
            subcategoryGroup = extras.getParcelable(SUBCATEGORY_GROUP)
            categoryCode = extras.getString(CATEGORY_CODE)
            category = extras.getParcelable(CATEGORY)
            hasChildren = extras.getBoolean(HAS_CHILDREN)
            withoutCategorySelection = extras.getBoolean(WITHOUT_CATEGORY_SELECTION, false)
            setHomeArrow(true)
            setTitle(getTitleId())
            // The mode decides whether the category pages are built now or the template steps are
            // built later from the loaded category.
            if(!withoutCategorySelection){
                firstInit()
            }else{
                initWithCategory()
            }

            ActionBarPolicy.get(this).showsOverflowMenuButton()
        } else {
            finish()
        }
    }

    /**
     * The order matters: the timeline is reset and the controller created before fragments are
     * added, and the pager and adapter are set up before any page is selected. `checkForSearch`
     * runs last because it may move to page 1. This is also the recovery path used by
     * `restartCreateMessageProcess`.
     */
    private fun firstInit(){
        resetTimeLine()
        initController()
        addCategoriesFragments()
        timeLineController.addDefaultTimeLineSteps()
        timeLineController.activity = this
        updateWizardController()
        initPager()
        refillAdapter()
        selectTimeLinePosition(0)
        moveToPage(0)
        checkForSearch()
        ActionBarPolicy.get(this).showsOverflowMenuButton()
        initSaveListener()
    }

    /**
     * No category fragments are added here. The timeline stays empty until `loadCategoryInfo`
     * loads the template and `onTemplateLoaded` builds the steps.
     */
    private fun initWithCategory(){
        resetTimeLine()
        initController()
        timeLineController.activity = this
        updateWizardController()
        initPager()
        refillAdapter()
        checkForSearch()
        ActionBarPolicy.get(this).showsOverflowMenuButton()
        initSaveListener()
        loadCategoryInfo(categoryCode)
    }

    // Flattens the group tree into categories paired with their chain of parent groups.
    private fun getCategoryStructs(categoryGroups: ArrayList<CategoryGroup>): ArrayList<CategoryStruct> {
        // Only the last group of the path is expanded. For example, [root] whose child A holds c1
        // and c2, and which itself holds r1, yields (c1,[root,A]), (c2,[root,A]) and then
        // (r1,[root]): child groups are listed before the group's own categories.
        val staff = ArrayList<CategoryStruct>()
        categoryGroups.lastOrNull()?.let { group ->
            group.children?.let {
                it.forEach {
                    // Each child gets its own copy of the path, so sibling branches never share
                    // list entries.
                    val staffGroups = ArrayList(categoryGroups)
                    staffGroups.add(it)
                    val group = getCategoryStructs(staffGroups)
                    staff.addAll(group)
                }
            }
            group.categories?.forEach {
                val staffGroups = ArrayList(categoryGroups.filterNotNull())
                staff.add(CategoryStruct(it, staffGroups))
            }
        }
        return staff
    }

    /**
     * Builds the category part of the timeline: an optional subcategory step followed by the topic
     * step.
     */
    private fun addCategoriesFragments() {
        val subcategoriesFragment = SubcategoriesFragment.newInstance(
            rootCategoryGroup,
            categoryGroup
        )
        val placeFragment = this.placeFragment
        val categoryGroup = this.categoryGroup
        // A group without children needs no subcategory page, so the topic fragment is filled
        // directly.
        if (!hasChildren && categoryGroup != null) {
            placeFragment.updateCategories(categoryGroup, categoryGroup)
        } else {
            timeLineController.addFragment(
                wizardController,
                TimeLineStep.TimeLineStepType.SUBCATEGORY,
                subcategoriesFragment
            )
        }
        // The topic step is added in both cases, after the subcategory step when that step exists.
        timeLineController.addFragment(
            wizardController,
            TimeLineStep.TimeLineStepType.TOPIC,
            placeFragment
        )
    }

    /**
     * This acts only when both a subcategory and a category arrived in the extras, as after a
     * search. The topic page is preselected and the pager jumps to page 1.
     */
    private fun checkForSearch() {
        subcategoryGroup?.let { subcategoryGroup ->
            category?.let { category ->
                onSearchCompleted(
                    categoryGroup,
                    subcategoryGroup,
                    category
                )
                moveToPage(1)
            }
        }
    }

    /**
     * Forwards the pick to the topic step. The call is ignored if that step does not hold a
     * `PlaceFragment`.
     */
    fun onSubcategorySelected(category: CategoryGroup, subcategory: CategoryGroup) {
        val fragment = timeLineController.getFragment(TimeLineStep.TimeLineStepType.TOPIC)
        if (fragment is PlaceFragment) {
            fragment.updateCategories(category, subcategory)
        }
    }

    /**
     * Like `onSubcategorySelected`, but it also marks the found category in the topic fragment.
     */
    fun onSearchCompleted(
        category: CategoryGroup?,
        subcategory: CategoryGroup,
        selectedCategory: Category
    ) {
        val fragment = timeLineController.getFragment(TimeLineStep.TimeLineStepType.TOPIC)
        if (fragment is PlaceFragment) {
            fragment.updateCategories(category!!, subcategory)
            fragment.selectCategory(selectedCategory)
        }
    }

    /**
     * Rebinds or creates the message row, stores the selected object (a blank `MpObject` when none
     * is set) and returns to the ANKETA step. A position of zero or below falls back to page 0.
     */
    fun restartCreateMessageProcess() {
        try {

            findRow()
            DbSelectorData.updateObject(
                selectedObject ?: MpObject(),
                template,
                messageId
            )
            val stepPosition =
                timeLineController.getStepPosition(TimeLineStep.TimeLineStepType.ANKETA)
            if (stepPosition > 0) {
                moveToPage(stepPosition)
            } else {
                moveToPage(0)
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
            firstInit()
        }

    }

    /**
     * "0" marks "no row yet", which makes the next `findRow` insert a new one.
     */
    override fun restartFromZeroStep() {
        super.restartFromZeroStep()
        messageId = "0"
        messageT?.close()
        messageT = null
        selectedObject = null
        template = null
    }

    fun setSelectedObject(selectedObject: MpObject) {
        this.selectedObject = selectedObject
    }

    /**
     * A missing category or template closes the screen. Otherwise the previous local row is
     * deleted, and the template steps and send step are appended.
     */
    fun onTemplateLoaded(
        category: Category?,
        loadedTemplate: Template?,
        args: Bundle,
        pendingObject: Boolean = false
    ) {
        if (category == null || loadedTemplate == null) {
            finish()
            return
        }

        this.template = loadedTemplate
        this.receivedArgs = args
        categoryCode = category.code
        categoryTitle = category.name
        subcategoryGroup = args.getParcelable(WizardFragmentSend.SUBCATEGORY)


        val templateController = this.template.templateController
        // The reject number, preceding id and `unom` are read from shared params and later written
        // to the message row.
        rejectNumber = DrunkParams.getInstance().getString("reject_number", false)
        precendentId = DrunkParams.getInstance().getString("preceding_id", false)
        unom = DrunkParams.getInstance().getString(CreatePrecedingMessageActivity.UNOM, false)

        val bundle = Bundle()

        // The intent extras are copied first, so the two explicit keys override any values with
        // the same name.
        bundle.putAll(intent.extras)
        bundle.putString("rejectedNumber", rejectNumber)
        bundle.putString("preceding_id", precendentId)
        // The old row is deleted before `messageId` is reset, so `findRow` below always inserts a
        // new row for this template.
        DbSelectorData.init.deleteMessage(messageId)
        messageId = "0"
        messageT?.close()
        messageT = null
        // A pending-object flow keeps the object that was already chosen. Other flows start
        // without one.
        if (!pendingObject) {
            selectedObject = null
        }
        findRow()
        // Template steps start right after the topic step, or at 0 in direct mode. Example: topic
        // at 1 gives 2; the pending-object flow gives 3, because its address step already occupies
        // 2.
        val object_position = if (!withoutCategorySelection) {
            timeLineController.getStepPosition(TimeLineStep.TimeLineStepType.TOPIC) + 1
        } else {
            0
        }
        buildWizard(templateController, if (pendingObject) {
            // Runs while the argument is evaluated, so the object is stored on the new row before
            // `buildWizard` runs.
            DbSelectorData.updateObject(
                selectedObject ?: MpObject(),
                this@CreateNewMessageActivity.template,
                messageId
            )
            (object_position + 1)
        } else {
            object_position
        }, pendingObject)

        // The send step is always appended after the template steps.
        timeLineController.addFragment(
            wizardController,
            TimeLineStep.TimeLineStepType.SEND,
            CreateMessageFragment.newInstance(categoryCode, bundle)
        )

        updateWizardController()
    }

    /**
     * Cuts the timeline back to the steps up to and including the topic step, and makes the topic
     * step current. It then appends the pending-object address step and the default steps, and
     * advances one page. `objectIsSelected` stays false until `onPendingObjectSelected`.
     */
    fun onPendingTemplateCategorySelected(category: Category?, args: Bundle) {
        if (category != null) {
            receivedArgs = args
            objectIsSelected = false
            timeLineController?.let { timeLineController ->
                timeLineController.getStepPosition(TimeLineStep.TimeLineStepType.TOPIC).let { position ->
                    timeLineController.clearStepsExceptFirstN(position + 1)
                    timeLineController.currentPosition = position
                    timeLineController.addFragment(
                        wizardController,
                        TimeLineStep.TimeLineStepType.ADDRESS,
                        WizardFragmentPendingObject.newInstance(category)
                    )
                    timeLineController.addDefaultTimeLineSteps(false)
                }
            }

            onTimeLineDataSetChanged()
            updateWizardController()
            wizardController?.pageNextFrom(wizardController.currentPagePosition)
        }
    }

    /**
     * Does nothing until a category code is known. An existing `messageId` is reopened and
     * refreshed; a missing or zero id leads to an insert.
     */
    private fun findRow() {
        if (categoryCode == null) {
            return
        }
        if ("0" != messageId) {
            messageT?.close()
            messageT = DbSelectorData.init.findMessageById(messageId).let {
                MessageTool(
                    it
                )
            }
            val messageT = messageT
            if (messageT != null) {
                // If the cursor finds no row, the id is stale, so a new row is created instead.
                if (messageT.first()) {
                    messageId = messageT.id
                    DbSelectorData.init.updateTemplateText(template.toString(), messageId)
                    // Optional ids are written only when non-empty, so blank values never
                    // overwrite stored ones.
                    if (!rejectNumber.isNullOrEmpty()) {
                        DbSelectorData.init.updateRejectId(rejectNumber, messageId)
                    }
                    if (!precendentId.isNullOrEmpty()) {
                        DbSelectorData.init.updatePrecendentId(precendentId, messageId)
                    }
                    if (!unom.isNullOrEmpty()) {
                        DbSelectorData.init.updateUnom(unom, messageId)
                    }
                    DbSelectorData.init.updateCategory(categoryCode, messageId)
                    updateCategory(false)
                } else {
                    createRow()
                }
            }
        } else {
            createRow()
        }
    }

    /**
     * The guard stops a second insert while `messageT` already points at a row.
     */
    private fun createRow() {
        if (messageT != null && messageT?.first() == true) {
            return
        }
        val createMessageSQLBuilder = DbSelectorData.init.getCore("messages")
        createMessageSQLBuilder.set("template_code", categoryCode)
            .set("template_text", template.toString())
            .set(
                "created_system_at",
                System.currentTimeMillis().toString()
            )
            .set("is_local", "1")
        // Optional columns are set only when they have a value, in the same way as the updates in
        // `findRow`.
        if (!rejectNumber.isNullOrEmpty()) {
            createMessageSQLBuilder.set("reject_id", rejectNumber)
        }
        if (!precendentId.isNullOrEmpty()) {
            createMessageSQLBuilder.set("preceding_id", precendentId)
        }
        if (!unom.isNullOrEmpty()) {
            createMessageSQLBuilder.set("unom", unom)
        }
        categoryTitle?.let {
            createMessageSQLBuilder.set("group_name", it)
        }
        categoryGroup?.id?.let {
            createMessageSQLBuilder.set("group_id", it)
        }
        subcategoryGroup?.id?.let {
            createMessageSQLBuilder.set("subcategory_id", it)
        }
        receivedArgs?.let {
            it.getString(WizardFragmentSend.TEMPLATE_LABEL)?.let {
                createMessageSQLBuilder.set("group_label", it)
            }
            it.getString(WizardFragmentSend.TEMPLATE_ICON)?.let {
                createMessageSQLBuilder.set("group_icon", it)
            }
        }
        // The id returned by the insert becomes `messageId`, and the wrapper is reopened on that
        // new row.
        messageId = createMessageSQLBuilder.insert()
        updateCategory(false)
        messageT?.close()
        messageT =
            MessageTool(DbSelectorData.init.findMessageById(messageId))
    }

    fun setMessageSent(messageSent: Boolean) {
        this.messageSent = messageSent
    }

    /**
     * `saveDraft` reloads the row. After a send, the local copy is deleted only when it has no
     * `draftServerId`. Before a send, the row is uploaded with a loader shown; an error shows an
     * alert and hides the loader.
     */
    private fun initSaveListener() {

        saveListener = object : TimeLineBaseActivity.OnSaveListener {
            override fun saveDraft() {
                if (null != messageId) {
                    messageT?.close()
                    messageT =
                        MessageTool(
                            DbSelectorData.init.findMessageById(
                                messageId
                            )
                        )
                    if (null != messageT && messageT?.first() == true) {
                        val messageTool = messageT
                        if (messageSent) {
                            if (TextUtils.isEmpty(messageTool?.draftServerId)) {
                                DbSelectorData.init.deleteMessage(messageId)
                            }
                        } else {
                            loaderController?.show()
                            SaveDraftToServer(this@CreateNewMessageActivity).run {
                                setSendAnyway(true)
                                setErrorListener(Response.ErrorListener { error ->
                                    HandyAlert().setMessage(error.message)
                                        .showAlert(this@CreateNewMessageActivity)
                                    loaderController.hide()
                                })
                                // Adds a district filter when the row's okato code matches a
                                // district of the template's location page. Otherwise the params
                                // are passed on unchanged.
                                saveToServer(messageId, SaveDraftToServer.ExtendsParamsListener {
                                    val okato = messageTool?.district
                                    if (okato != null) {
                                        val district = findDistrictByOkato(okato)
                                        if (district != null) {
                                            it.addParam(
                                                "filter",
                                                DynamicParams.init(district.toJSONObject())
                                            )
                                        }
                                    }
                                    it
                                })
                            }
                        }
                        messageT?.close()
                    } else {
                        messageT?.close()
                    }
                }
            }
        }
    }

    /**
     * Unless a draft is to be kept, the local row is removed together with the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        categoryLoad?.dispose()
        if (!shouldSaveDraft) {
            DbSelectorData.init.deleteMessage(messageId)
        }
    }

    /**
     * Linear scan that returns the first district with an equal okato. It returns null when the
     * template has no location page or no district matches.
     */
    internal fun findDistrictByOkato(okato: String): District? {
        var district: District? = null
        template.wizard.locationPage?.let { locationPage ->
            for (district1 in locationPage.districtList) {
                if (district1.okato == okato) {
                    district = district1
                    break
                }
            }
        }
        return district
    }

    override fun onBackPressed() {


        // In direct mode the first page has no earlier category page to return to, so leaving goes
        // through the save dialog.
        if (timeLineController.currentPosition == 0 && withoutCategorySelection) {
            showSaveDialog(true)
        } else {
            val step = timeLineController.timelineSteps[timeLineController.currentPosition]
            val fragment = timeLineController.getFragment(step.timeLineStepType)
            if (fragment is BaseKitActivity.OnFragmentBackListener) {
                val backAllowed = (fragment as BaseKitActivity.OnFragmentBackListener).onBackPressed()
                // `CreateMessageFragment` always consumes back; other fragments consume it only
                // when they return true.
                if (fragment is CreateMessageFragment || backAllowed) {
                    return
                }
            }
            super.onBackPressed()
        }
    }

    override fun onHomePressed(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * The bundle is emptied after the superclass writes to it, so nothing is restored on
     * recreation. `onCreate` rebuilds from the intent extras instead.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
    }

    /**
     * Entering multi-window mode closes the wizard.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        if (isInMultiWindowMode) {
            finish()
        }
    }

    /**
     * The category code is resolved against the chosen object, and the category info is loaded
     * again for the new code.
     */
    override fun onPendingObjectSelected(category: Category?, pendingObject: MpObject) {
        if (category != null) {
            query.showLoader()
            selectedObject = pendingObject
            objectIsSelected = true
            categoryCode = resolveCategoryCode(category.code, pendingObject)
            loadCategoryInfo(categoryCode)
        }
    }


    /**
     * Fetches the group tree and wraps its root as the starting path for `getCategoryStructs`.
     * Only entries whose category code equals `categoryCode` pass the filter. The loader is shown
     * on subscribe and hidden when the request ends.
     */
    private fun loadCategoryInfo(categoryCode: String){
        var matched = false
        categoryLoad = api.getCategoryGroup()
            .map { it.result }
            .map { arrayListOf(it) }
            .map { getCategoryStructs(it) }
            .compose(applySchedulersSingle())
            .doOnSubscribe { showLoader(true) }
            .doAfterTerminate { showLoader(false) }
            .toObservable()
            .flatMapIterable { staffs -> staffs }
            .filter { staff -> staff.category.code == categoryCode }
            .subscribe({
                Log.d("qweqwe", "qweqweasdasd"+it.category.name)
                // The path must hold a root and a group. For example, [root, transport, roads]
                // gives `rootCategoryGroup` = root and `categoryGroup` = transport.
                if(it.parentGroups.size > 1){
                    matched = true
                    categoryGroup = it.parentGroups[1]
                    rootCategoryGroup = it.parentGroups[0]
                    category = it.category
                    intent.putExtra(WizardFragmentSend.TEMPLATE_TITLE, category?.name)
                    intent.putExtra(WizardFragmentSend.TEMPLATE_ICON, categoryGroup?.image)
                    intent.putExtra(WizardFragmentSend.TEMPLATE_LABEL, categoryGroup?.name)
                    // `receivedArgs` is taken after the title, icon and label are put into the
                    // intent, so `createRow` sees them.
                    receivedArgs = intent.extras
                    query.init("v0.5/soesg", "getTemplate")
                        .addParam("category_code", categoryCode)
                        .getObjectResult {
                            val template = Template(it)
                            onTemplateLoaded(
                                Category(categoryCode, category?.name?:"", null),
                                template,
                                receivedArgs?: Bundle(), !withoutCategorySelection
                            )
                            // Direct mode shows the first template page. The other mode advances
                            // past the current page.
                            if(withoutCategorySelection){
                                selectTimeLinePosition(0)
                                moveToPage(0)
                            } else {
                                wizardController?.pageNextFrom(wizardController.currentPagePosition)
                            }

                        }
                }
                }, {
                it.printStackTrace()
                // A message beginning with "unable to resolve" is replaced by the "unable to
                // connect" string. Closing the alert finishes the activity.
                HandyAlert().setMessage(it.message?.let {
                    if(it.startsWith("unable to resolve", true)) getString(
                        R.string.unable_to_connect_server) else it
                } ?: it.message)
                    .setCancelable(false)
                    .addOk {
                        finish()
                    }
                    .show(this)
            }, {
                // In direct mode the wizard cannot continue without a matching category, so the
                // screen closes.
                if (!matched && withoutCategorySelection) {
                    finish()
                }
            })
    }

    /**
     * Intent extra keys read in `onCreate`.
     */
    companion object {

        const val CATEGORY_CODE = "category_code"
        const val CATEGORY = "category"
        const val CATEGORY_GROUP = "categoryGroup"
        const val SUBCATEGORY_GROUP = "subcategoryGroup"
        const val ROOT_CATEGORY_GROUP = "rootCategoryGroup"
        const val HAS_CHILDREN = "hasChildren"
        const val WITHOUT_CATEGORY_SELECTION = "withoutCategorySelection"
    }


}
