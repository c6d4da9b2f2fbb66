/*
 * Shows one issue's details and lets the user act on it, such as joining it, sending an action, or
 * opening a linked, rejected or edited issue. The issue is looked up by the id and number passed
 * in the fragment's arguments, and IssueDetailsViewModel loads it. The fragment observes the view
 * model's issue and loading LiveData. Each issue it emits is passed to onIssueLoaded, which runs
 * one bind method per screen section. User actions go back to the view model or start other
 * screens for a result, and a successful result triggers a reload, which runs the same bind path
 * again.
 */
package ru.alsatia.reception.mymessages.details

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.JsonObject

import de.keyboardsurfer.android.widget.crouton.Crouton
import de.keyboardsurfer.android.widget.crouton.Style

import kotlinx.android.synthetic.main.fragment_issue_details.*

import brivara.com.zoomimage.ZoomImageController
import brivara.com.zoomimage.ui.UiContainer

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.basekit.tools.h as DimensionUtils
import ru.alsatia.reception.createmessage.activities.CreatePrecedingMessageActivity
import ru.alsatia.reception.createmessage.activities.CreateRejectedMessageActivity
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.mymessages.model.Action
import ru.alsatia.reception.mymessages.model.Attachment
import ru.alsatia.reception.mymessages.model.Attribute
import ru.alsatia.reception.mymessages.model.Comment
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.mymessages.model.IssueType
import ru.alsatia.reception.mymessages.model.Rating
import ru.alsatia.reception.mymessages.model.Status
import ru.alsatia.reception.mymessages.model.getExtraAttributes
import ru.alsatia.reception.photos.view.PhotosViewController
import ru.alsatia.reception.photos.view.model.AbsPhoto
import ru.alsatia.reception.photos.view.model.Photo
import ru.alsatia.reception.tools.datetime.DateTimeParser
import ru.alsatia.reception.tools.datetime.toDate
import ru.alsatia.reception.tools.datetime.toString
import ru.alsatia.reception.tools.statistics.Stats
import ru.alsatia.reception.tools.ui.PhotosDisplayer
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.animations.animateRotate
import ru.alsatia.reception.utils.getViewModel
import ru.alsatia.reception.utils.imageview.load

class IssueDetailsFragment : BaseFragment() {

    /**
     * Null when the fragment was created without ARG_ISSUE_ID; newInstance only stores non-null
     * values.
     */
    private val issueId: String? by lazy {
        arguments?.getString(ARG_ISSUE_ID)
    }
    private val number: String? by lazy {
        arguments?.getString(ARG_NUMBER)
    }
    /**
     * Falls back to false when there are no arguments or the key is missing; it is passed on to
     * every details screen launched from here.
     */
    internal val showNames: Boolean by lazy {
        arguments?.getBoolean(ARG_SHOW_NAMES, false) ?: false
    }
    /**
     * Lazy and nullable: it yields null if baseKitActivity is missing on first access, and then
     * every adapter call is skipped through ?. for the fragment's lifetime.
     */
    private val adapter by lazy {
        IssueCommentsAdapter(baseKitActivity ?: return@lazy null, zoomImageController)
    }
    private var photosViewController: PhotosViewController? = null
    /**
     * Built on first use, which happens while the comments adapter is created in
     * onActivityCreated; it attaches to the activity's android.R.id.content view group, so it
     * needs a live activity, else it stays null.
     */
    private val zoomImageController by lazy {
        val activity = activity ?: return@lazy null
        ZoomImageController(
            UiContainer(activity.findViewById<View>(android.R.id.content) as ViewGroup),
            PhotosDisplayer()
        )
    }

    private lateinit var viewModel: IssueDetailsViewModel

    override fun getLayoutId() = R.layout.fragment_issue_details

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without a number, a generic header is shown until onIssueLoaded replaces it with the
        // loaded issue's number.
        setTitle(
            if (number.isNullOrEmpty()) requireContext().getString(R.string.new_message_header)
            else requireContext().getString(R.string.issue_details_no, number)
        )
        setHomeArrow(true)

        // The full loader is shown before any observer is attached, so it covers the screen until
        // the first loading update from the view model.
        rlLoader.show()
        rvComments.layoutManager = LinearLayoutManager(context)
        rvComments.adapter = adapter
        // Pull-to-refresh reuses the same load call; switchLoader then ends the spinner instead of
        // toggling rlLoader.
        swipeRefresh.setOnRefreshListener { loadIssue() }

        viewModel = getViewModel(IssueDetailsViewModel::class.java)

        // Observers are tied to viewLifecycleOwner, so emissions after the view is destroyed do
        // not reach the synthetic view references.
        viewModel.issue.observe(viewLifecycleOwner) { onIssueLoaded(it) }
        viewModel.loading.observe(viewLifecycleOwner) { switchLoader(it) }

        loadIssue()
    }

    private fun loadIssue() {
        viewModel.loadIssue(issueId, number)
    }

    /**
     * Runs on every issue emission, including reloads after refresh or an edit result, so each
     * bind method must set visibility in both directions rather than only showing views.
     */
    private fun onIssueLoaded(issue: Issue) {
        vHider.hide()
        setTitle(getString(R.string.issue_details_no, issue.number))

        bindStatus(issue.status)
        bindMainInfo(issue)
        bindPhotos(issue.usersComment?.attachments)
        bindAttributes(issue.category?.code, issue.attributes)
        bindJoins(issue.joins)
        bindComments(issue)
        llSimilarIssue.setVisible(!issue.group.isNullOrEmpty())
        bindFollowingOrPreceding(issue)
        bindReject(issue)
        bindProcessingStatus(issue.status)
        bindStatusExtension(issue)
        bindEdit(issue)
        bindActions(issue)
    }

    /**
     * A null status hides the whole status row and leaves the icon and text untouched.
     */
    private fun bindStatus(status: Status?) {
        llStatus.setVisible(status != null)
        if (status != null) {
            ivIconStatus.load(status.iconUrl)
            tvStatus.text = status.text
        }
    }

    private fun bindMainInfo(issue: Issue) {
        issue.category?.let {
            ctvTheme.run {
                text = it.groupName
                setIcon(it.img)
                setLabel(it.name)
            }
        }
        tvEdExtension.setVisible(issue.fromED)

        // The name of mpObject is shown, or the not_defined string when mpObject or its name is
        // null.
        ctvAddress.text = issue.mpObject?.name ?: getString(R.string.not_defined)

        // The date appears only if created parses with the ISSUE_DATE pattern; a null or
        // unparsable value hides ctvDate.
        val date = issue.created?.toDate(DateTimeParser.ISSUE_DATE)
        ctvDate.setVisible(date != null)
        date?.let {
            ctvDate.text = getString(
                R.string.issue_updated,
                it.toString(DateTimeParser.ONLY_FULL_DATE),
                it.toString(DateTimeParser.ONLY_TIME)
            )
        }

        val description = issue.usersComment?.text
        ctvDescription.setVisible(!description.isNullOrBlank())
        if (description != null) {
            ctvDescription.text = description
        }

        // The author's name and avatar appear only when showNames is set and firstName is not
        // blank; lastName is appended on a second line even if it is null.
        issue.usersComment?.author?.let { user ->
            if (user.firstName.isNullOrBlank().not() && showNames) {
                rlName.show()
                tvName.text = user.firstName + "\n" + user.lastName
                ivAvatar.load(user.avatar)
            }
        }
    }

    /**
     * Attributes are first filtered through getExtraAttributes. If any remain, the toggle text and
     * arrow are shown and the list is rendered as "name - value" blocks separated by blank lines.
     */
    private fun bindAttributes(categoryCode: String?, attributes: List<Attribute>?) {
        var showableAttributes = attributes.orEmpty().getExtraAttributes()
        val shouldShowAttributes = showableAttributes.isNotEmpty()

        tvShowAttributes.setVisible(shouldShowAttributes)
        ivShowAttributes.setVisible(shouldShowAttributes)
        if (shouldShowAttributes) {
            // Categories listed in SORTED_CATEGORIES keep the order in which the attributes
            // arrive; all other categories are sorted by attribute name.
            if(categoryCode !in SORTED_CATEGORIES){
                showableAttributes = showableAttributes.sortedBy { it.name }
            }
            tvAttributes.text =
                showableAttributes.joinToString("\n\n") { it.name + " - " + it.value }
        }

        // A fresh listener is created on each bind, so the click counter and the flown flag start
        // over after every reload.
        val clickListener = AttributesClickListener()
        tvShowAttributes.setOnClickListener(clickListener)
        ivShowAttributes.setOnClickListener(clickListener)
    }


    // Toggles the attributes list; a fast series of clicks sends the arrow flying away
    private inner class AttributesClickListener : View.OnClickListener {

        /**
         * clicksCount counts consecutive clicks that each came within allowedTime of the previous
         * one; lastClickTime is in epoch milliseconds.
         */
        private var clicksCount = 0
        private var lastClickTime = 0L
        private var flown = false

        private val allowedTime = 200L
        private val neededClicksCount = 10

        override fun onClick(v: View?) {
            // isShown is read before the toggle, so opening rotates the arrow from 0 to 180
            // degrees and closing rotates it from 180 to 360, ending back at the start.
            val animationDegrees = if (tvAttributes.isShown) DEGREES_LAST_HALF else DEGREES_FIRST_HALF
            tvAttributes.setVisible(!tvAttributes.isShown)
            // Once the arrow has flown off, clicks still toggle the list, but they no longer
            // rotate the arrow or count toward another fly.
            if (flown.not()) {
                ivShowAttributes.animateRotate(animationDegrees)
                invalidateClick()
            }
        }

        /**
         * Trace: the first click comes long after lastClickTime (0 at the start), so the count
         * resets to 0. Each following click under 200 ms after the previous one adds 1, so the
         * tenth fast click after it, eleven clicks in all, reaches 10 and calls fly. Any pause of
         * 200 ms or more resets the count to 0.
         */
        private fun invalidateClick() {
            val currentClickTime = System.currentTimeMillis()
            if(currentClickTime - lastClickTime < allowedTime){
                clicksCount++
            } else {
                clicksCount = 0
            }
            lastClickTime = currentClickTime

            if(clicksCount == neededClicksCount){
                fly()
            }
        }

        /**
         * The five property holders run together on the arrow view for 2500 ms with a linear
         * speed; nothing resets the view's transform afterwards.
         */
        private fun fly() {
            flown = true
            clicksCount = 0
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                ivShowAttributes,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0f, 6400f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, 2000f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, -600f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 8f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 8f)
            )

            animator.interpolator = LinearInterpolator()
            animator.duration = 2500
            animator.start()
        }
    }


    /**
     * A null rating hides the whole rating block; otherwise the plus count is always shown.
     */
    private fun bindJoins(issueRating: Rating?) {
        if (issueRating != null) {
            tvJoinCount.text = issueRating.pluses.toString()

            // The join button appears only if the user may mark the issue and has not marked it
            // yet; the question icon appears in exactly the other case of canMark.
            rlJoinBtn.setVisible(issueRating.canMark && !issueRating.marked)
            rlJoinBtn.setOnClickListener {
                Stats.log("join issue")
                viewModel.joinIssue()
            }

            ivQuestion.setVisible(!issueRating.canMark)
            ivQuestion.setOnClickListener {
                // Any crouton already on screen is cancelled first, so repeated taps do not queue
                // several messages.
                Crouton.cancelAllCroutons()
                Crouton.showText(activity, R.string.count_join_people, Style.INFO)
            }
        } else {
            rlRating.hide()
        }
    }

    /**
     * A new PhotosViewController is created on each bind with attachments; the field holds the
     * latest one, which onBackPressed asks to close.
     */
    private fun bindPhotos(attachments: List<Attachment>?) {
        if (!attachments.isNullOrEmpty()) {
            photosViewController = PhotosViewController(
                this,
                photosView,
                PhotosViewController.Mode.SHOW,
                zoomImageController
            )

            val photos = attachments.map {
                // Each attachment uses its url and falls back to its thumbnail when url is null.
                Photo(it.url ?: it.thumbnail, photoOrigin = AbsPhoto.Origin.URL)
            }
            photosViewController?.addPhotos(photos)
        } else {
            photosView.hide()
        }
    }

    /**
     * The first comment in the list is skipped. For example, 3 comments show the last 2, while 0
     * or 1 comment leaves an empty list, which hides the list view.
     */
    private fun bindComments(issue: Issue) {
        (issue.comments?.takeIf { it.size >= 2 }?.let { it.subList(1, it.size) } ?: ArrayList<Comment>()).let {
            if (it.isNotEmpty()) {
                adapter?.update(it)
            } else {
                rvComments.hide()
            }
        }
    }


    private fun bindFollowingOrPreceding(issue: Issue) {
        // The container is visible if either link exists; each link's text view is shown only for
        // its own non-empty id.
        llFollowing.setVisible(!issue.following.isNullOrEmpty() || !issue.preceding.isNullOrEmpty())

        if (!issue.following.isNullOrEmpty()) {
            tvFollowing.show()

            tvFollowing.setOnClickListener {
                // This opens another details screen by issue id and passes showNames through.
                IssueDetailsActivity.launch(context,
                                            issueId = issue.following,
                                            showNames = showNames)
            }
        }

        if (!issue.preceding.isNullOrEmpty()) {
            tvPreceding.show()
            tvPreceding.text = getString(R.string.origin_message, issue.precedingNumber)
            tvPreceding.setOnClickListener {
                IssueDetailsActivity.launch(context,
                                            issueId = issue.preceding,
                                            showNames = showNames)
            }
        }
    }

    private fun bindReject(issue: Issue) {
        // The reject text is visible only when a next-try number exists, but its text and listener
        // are set whenever reject is non-null.
        tvReject.setVisible(!issue.reject?.nextTryIssueNumber.isNullOrEmpty())

        issue.reject?.let { reject ->
            val rejectDate = issue.updated?.toDate(DateTimeParser.ISSUE_DATE)
                .toString(DateTimeParser.ONLY_FULL_DATE)
            tvReject.text =
                getString(R.string.reject_message, rejectDate, reject.nextTryIssueNumber)

            tvReject.setOnClickListener {
                // This link opens the retry issue by number rather than by id, so that screen
                // resolves the issue itself.
                IssueDetailsActivity.launch(context,
                                            number = reject.nextTryIssueNumber,
                                            showNames = showNames)
            }
        }
    }

    /**
     * processingStatus is a string. A null or non-numeric value gives false, and only the values 3
     * and 4 show the extension text.
     */
    private fun bindProcessingStatus(status: Status?) {
        val showStatus = status?.processingStatus?.toIntOrNull()
            ?.let { it == 3 || it == 4 } ?: false
        tvExtension.setVisible(showStatus)
        if (showStatus) {
            tvExtension.text = status?.extension
        }
    }

    /**
     * Status codes 125 and 126 show the bottom extension with the ok or cancel icon. Any other
     * code sets its text with no icon but leaves it hidden, unless a non-empty actionHint then
     * replaces the text and shows it.
     */
    private fun bindStatusExtension(issue: Issue) {
        var shouldShowExtension = false
        issue.status?.let { status ->
            val iconRes = when (status.code) {
                125 -> {
                    shouldShowExtension = true
                    R.drawable.ok
                }
                126 -> {
                    shouldShowExtension = true
                    R.drawable.cancel
                }
                else -> 0
            }

            tvBottomExtension.text = status.extension
            tvBottomExtension.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
        }
        if (!shouldShowExtension) {
            if (issue.actionHint?.isNotEmpty() == true) {
                shouldShowExtension = true
                tvBottomExtension.text = issue.actionHint
            }
        }
        tvBottomExtension.setVisible(shouldShowExtension)

    }

    private fun bindEdit(issue: Issue) {
        // Editing is offered only when reject.canRetry is exactly true; a null reject or flag
        // hides the button.
        val shouldEdit = issue.reject?.canRetry == true
        btnEdit.setVisible(shouldEdit)
        if (shouldEdit) {
            btnEdit.setOnClickListener {
                val intent = Intent(context, CreatePrecedingMessageActivity::class.java)
                intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_CODE, issue.category?.code)
                intent.putExtra("rejectedNumber", issue.number)
                intent.putExtra(CreatePrecedingMessageActivity.ORIGINAL_ID, issue.id)
                intent.putExtra("is_reject", true)
                // Address, category and UNOM extras are added only when the issue has a preceding
                // id; a missing or non-numeric unom is sent as 0.
                if (issue.preceding.isNullOrEmpty().not()) {
                    intent.putExtra("preceding_id", issue.preceding)
                    intent.putExtra(CreatePrecedingMessageActivity.ADDRESS,
                                    issue.mpObject?.address)
                    intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_NAME,
                                    issue.category?.groupName)
                    intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_PLACE,
                                    issue.category?.name)
                    intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_ICON,
                                    issue.category?.img)
                    intent.putExtra(CreatePrecedingMessageActivity.UNOM, issue.mpObject?.unom?.toIntOrNull() ?: 0)
                }
                // This starts from the host activity with REQUEST_EDIT_ISSUE; the result comes
                // back through onActivityResult.
                baseKitActivity?.startActivityForResult(intent, REQUEST_EDIT_ISSUE)
            }
        }
    }

    private fun bindActions(issue: Issue) {
        if (issue.actions.isNullOrEmpty()) {
            llActions.hide()
        } else {
            llActions.show()
            // Old buttons are removed first, so a reload does not duplicate them.
            llActions.removeAllViews()

            val lastActionIndex = issue.actions.size - 1

            issue.actions.forEachIndexed { index, action ->
                val view = layoutInflater.inflate(
                    R.layout.rec_confirm_button, llActions, false
                )
                view.findViewById<TextView>(R.id.tvActionButton).text = getString(
                    when (action.id) {
                        "DISPROVE" -> R.string.reject
                        "SEND_TO_EDO" -> if (issue.type == IssueType.SIGNAL && lastActionIndex == 0) {
                            R.string.send_to_edo_signal
                        } else {
                            R.string.send_to_edo
                        }
                        "SKIP_EDO" -> R.string.dismiss
                        else -> R.string.approve
                    }
                )

                view.setOnClickListener {
                    sendAction(action)
                }
                llActions.addView(view)

                // Dividers go only between buttons: 3 actions give 3 buttons and 2 dividers.
                if (index != lastActionIndex) {
                    val dividerView = View(activity).apply {
                        layoutParams =
                            LinearLayout.LayoutParams(1, DimensionUtils.pxToDp(25, activity))
                        this@IssueDetailsFragment.context?.apply {
                            setBackgroundColor(ContextCompat.getColor(this, R.color.rec_label_form))
                        }
                    }
                    llActions.addView(dividerView)
                }
            }
        }
    }

    /**
     * If the refresh came from a swipe, the loading flag only drives the swipe spinner; otherwise
     * it toggles the full-screen loader.
     */
    private fun switchLoader(isLoading: Boolean) {
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = isLoading
        } else {
            rlLoader.setVisible(isLoading)
        }
    }

    /**
     * Every action is logged with its id first. An action flagged isInTime always goes through the
     * dialog, even a DISPROVE; DISPROVE without the flag opens the rejected-message screen, and
     * any other action goes straight to the view model.
     */
    internal fun sendAction(action: Action) {
        Stats.log("send action", JsonObject().apply {
            addProperty("action_id", action.id)
        })
        if (action.isInTime) {
            showInTimeDialog(action)
        } else {
            if (action.id == "DISPROVE") {
                createPreceding()
            } else {
                viewModel.sendAction(action)
            }
        }
    }

    /**
     * The dialog's first item is the in-time option, so which == 0 sends true and the second item
     * sends false; cancelling sends nothing.
     */
    private fun showInTimeDialog(action: Action) {
        context?.let { context ->
            val data = arrayOf(context.getString(R.string.rec_in_time),
                               context.getString(R.string.rec_not_in_time))
            HandyAlert().setTitle(R.string.time_problem).addCancel()
                .show(context) {
                    setAdapter(
                        ArrayAdapter(
                            context,
                            R.layout.item_simple,
                            data
                        )
                    ) { _, which ->
                        viewModel.sendAction(action, which == 0)
                    }
                }
        }
    }

    /**
     * Nothing happens if no issue has been loaded yet. The current issue's id is passed as
     * preceding_id together with its address, category, UNOM and attributes.
     */
    private fun createPreceding() {
        viewModel.issue.value?.let { issue ->
            val intent = Intent(activity, CreateRejectedMessageActivity::class.java)
            intent.putExtra(CreatePrecedingMessageActivity.ADDRESS, issue.mpObject?.address)
            intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_NAME,
                            issue.category?.groupName)
            intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_CODE, issue.category?.code)
            intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_PLACE, issue.category?.name)
            intent.putExtra(CreatePrecedingMessageActivity.CATEGORY_ICON, issue.category?.img)
            intent.putExtra(CreatePrecedingMessageActivity.UNOM, issue.mpObject?.unom?.toIntOrNull() ?: 0)

            intent.putParcelableArrayListExtra(CreateRejectedMessageActivity.ATTRIBUTES, ArrayList(issue.attributes))

            intent.putExtra("preceding_id", issue.id)

            baseKitActivity?.startActivityForResult(intent, REQUEST_EDIT_ISSUE)
        }
    }

    /**
     * Only an OK result for REQUEST_EDIT_ISSUE counts: the issue is reloaded and RESULT_OK is set
     * on the host activity as well.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_EDIT_ISSUE -> {
                if (resultCode == Activity.RESULT_OK) {
                    loadIssue()
                    baseKitActivity?.setResult(Activity.RESULT_OK)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns true, which consumes the back press, when an open photo viewer is closed. The
        // comments adapter is asked only if the photos controller closed nothing or does not
        // exist.
        return photosViewController?.closeIfOpen() == true || adapter?.closeImageIfOpen() == true
    }

    companion object {
        const val ARG_NUMBER = "number"
        const val ARG_ISSUE_ID = "issueId"
        const val ARG_SHOW_NAMES = "showNames"

        /**
         * This is the request code shared by the edit screen and the rejected-message screen, so
         * both results lead to the same reload.
         */
        private const val REQUEST_EDIT_ISSUE = 6123
        private val SORTED_CATEGORIES = listOf("mkd_57")

        private val DEGREES_FIRST_HALF = floatArrayOf(0f, 180f)
        private val DEGREES_LAST_HALF = floatArrayOf(180f, 360f)

        /**
         * Null ids and numbers are left out of the bundle, so the lazy properties read them back
         * as null; showNames is always stored.
         */
        fun newInstance(
            issueId: String? = null,
            number: String? = null,
            showNames: Boolean = false
        ) = IssueDetailsFragment().apply {
            arguments = Bundle().apply {
                if (issueId != null) {
                    putString(ARG_ISSUE_ID, issueId)
                }
                if (number != null) {
                    putString(ARG_NUMBER, number)
                }
                putBoolean(ARG_SHOW_NAMES, showNames)
            }
        }
    }
}
