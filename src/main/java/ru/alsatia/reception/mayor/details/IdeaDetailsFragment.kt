/*
 * Shows one idea fetched through IdeaDetailsViewModel, lets the user vote on it or delete it, and
 * reports the outcome to the hosting activity. The idea id and a delete permission come in through
 * the arguments. onActivityCreated starts the load and observes the idea, loading and removed
 * LiveData. onIdeaLoaded then fills the views, voting state, address, photos from the first
 * comment, and the delete item. The menu may be built before or after the idea arrives, so the
 * delete item's visibility is set in both places. Removal or back press sets an activity result
 * carrying the id and finishes the activity.
 */
package ru.alsatia.reception.mayor.details

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import kotlinx.android.synthetic.main.fragment_idea_details.view.*
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.extensions.show
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.mymessages.model.Status
import ru.alsatia.reception.photos.view.PhotosViewController
import ru.alsatia.reception.photos.view.model.AbsPhoto
import ru.alsatia.reception.photos.view.model.Photo
import ru.alsatia.reception.tools.datetime.DateTimeParser
import ru.alsatia.reception.tools.datetime.toDate
import ru.alsatia.reception.tools.datetime.toString
import ru.alsatia.reception.utils.HandyAlert
import ru.alsatia.reception.utils.getViewModel
import ru.alsatia.reception.utils.imageview.load

class IdeaDetailsFragment : BaseFragment() {

    companion object {
        const val ARG_IDEA_ID = "ideaId"
        const val ARG_CAN_DELETE = "canDelete"

        const val RESULT_REMOVED = "removed"
        const val RESULT_VOTED = "voted"

        /**
         * Stores the id and delete permission in the arguments, where the lazy fields below read
         * them back; without them canDelete is false.
         */
        fun newInstance(ideaId: String, canDelete: Boolean): IdeaDetailsFragment =
            IdeaDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_IDEA_ID, ideaId)
                    putBoolean(ARG_CAN_DELETE, canDelete)
                }
            }
    }

    /**
     * Read once, on first access, so later changes to the arguments are not seen.
     */
    private val ideaId: String by lazy {
        arguments?.getString(ARG_IDEA_ID) ?: ""
    }
    private val canDelete: Boolean by lazy {
        arguments?.getBoolean(ARG_CAN_DELETE) ?: false
    }
    /**
     * Replaced each time a loaded idea has a comment, and the previous instance is cleared first.
     */
    private var photosViewController: PhotosViewController? = null
    /**
     * Kept so onIdeaLoaded can change visibility later; null until onCreateOptionsMenu runs.
     */
    private var deleteMenuItem: MenuItem? = null

    private val viewModel: IdeaDetailsViewModel by lazy {
        getViewModel(IdeaDetailsViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.fragment_idea_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is not invoked and the delete item never appears.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh reloads the same idea, and the loading observer stops the spinner when
        // loading ends.
        this.view!!.swipeRefresh.setOnRefreshListener {
            viewModel.loadIdea(ideaId)
        }
        // Votes send +1 or -1; invalidateVoting enables or disables these views from canVote.
        this.view!!.ivUpVote.setOnClickListener {
            viewModel.voteForIdea(ideaId, 1)
        }
        this.view!!.ivDownVote.setOnClickListener {
            viewModel.voteForIdea(ideaId, -1)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHomeArrow(true)
        setTitle(getString(R.string.mayor_just_idea))

        // The load starts before the observers attach, but LiveData hands its latest value to a
        // new observer, so the result is not lost.
        viewModel.loadIdea(ideaId)

        // Null values are ignored, so the view keeps the last idea it showed.
        viewModel.idea.observe(viewLifecycleOwner) { it?.let(::onIdeaLoaded) }
        // The full-screen loader shows only when the load was not started by a swipe; a
        // swipe-started load shows just the swipe spinner.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            view!!.rlLoader.setVisible(isLoading && !view!!.swipeRefresh.isRefreshing)
            if (!isLoading) {
                view!!.swipeRefresh.isRefreshing = false
            }
        }
        // Any emission finishes the activity, whatever its value.
        viewModel.removed.observe(viewLifecycleOwner) { onRemoved() }
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        menuInflater.inflate(R.menu.menu_idea, menu)
        deleteMenuItem = menu.findItem(R.id.menu_delete)
        // An idea loaded before the menu was made also needs its own delete right.
        deleteMenuItem?.isVisible = canDelete && viewModel.idea.value?.canDelete != false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_delete -> {
                // The idea is removed only after the user confirms, and completion arrives through
                // the removed observer.
                HandyAlert()
                    .setMessage(R.string.mayor_idea_remove)
                    .showConfirm(context) { remove ->
                        if (remove) {
                            viewModel.removeIdea(ideaId)
                        }
                    }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun onIdeaLoaded(idea: Issue) {
        view!!.tvDescriptionTitle.show()
        view!!.rlVoteContainer.show()
        view!!.rlStatus.setBackgroundColor(getStatusColor(idea))
        view!!.tvStatus.text = idea.status?.text
        view!!.ivStatusIcon.load(idea.status?.iconUrl)
        if (idea.status?.code == 14) {
            view!!.tvReason.show()
            view!!.tvReason.text = idea.status?.extension
        }
        invalidateVoting(idea)
        // For example, number 42 shows as "№42".
        view!!.tvNumber.text = "№${idea.number}"
        view!!.tvTitle.text = idea.getAttributeById("NAME")?.value
        initAddress(idea)
        view!!.tvName.text = idea.author?.firstName
        view!!.tvDescription.text = idea.getAttributeById("DESCRIPTION")?.value
        // The created date is parsed with ISSUE_DATE and reformatted with BIRTH_DATE; a missing or
        // unparsable date passes null to the format string.
        view!!.tvPublishDate.text = getString(
            R.string.mayor_idea_published,
            idea.created?.let { date ->
                val parsedDate = date.toDate(DateTimeParser.ISSUE_DATE)
                parsedDate?.let { parsed ->
                    parsed.toString(DateTimeParser.BIRTH_DATE)
                }
            }
        )

        // Only the first comment is used. Its non-empty text replaces the description, and its
        // attachment URLs become photos, dropping entries with no url. With no attachments the
        // photos view is hidden; with null or empty comments this block is skipped.
        idea.comments?.takeIf { it.isNotEmpty() }?.get(0)?.let { comment ->
            if (!TextUtils.isEmpty(comment.text)) {
                view!!.tvDescription.text = comment.text
            }
            photosViewController?.clear()
            photosViewController = PhotosViewController(
                this,
                view!!.photosView,
                PhotosViewController.Mode.SHOW
            )
            comment.attachments?.takeIf { it.isNotEmpty() }?.let { attachments ->
                mutableListOf<Photo>().let { photos ->
                    attachments.mapNotNull { it.url }.forEach {
                        photos.add(Photo(it, false, AbsPhoto.Origin.URL))
                    }
                    photosViewController?.addPhotos(photos)
                }
            } ?: view!!.photosView.hide()
        }
        // The delete item needs both the idea's own canDelete and the argument.
        deleteMenuItem?.isVisible = idea.canDelete == true && canDelete
    }

    /**
     * A RED status maps to the red resource, and any other or null color maps to green; the result
     * is 0 when there is no context.
     */
    private fun getStatusColor(idea: Issue): Int {
        return context?.let {
            ContextCompat.getColor(
                it,
                if (idea.status?.color == Status.Color.RED) {
                    R.color.mayor_status_red
                } else {
                    R.color.mayor_status_green
                }
            )
        } ?: 0
    }

    /**
     * Selection marks the user's own vote: ownVote 1 selects the up pair, -1 the down pair,
     * anything else neither. A null rating leaves the counts and selection as they were.
     */
    private fun invalidateVoting(idea: Issue) {
        val isVotingEnabled = canVote(idea)
        view!!.ivUpVote.isEnabled = isVotingEnabled
        view!!.ivDownVote.isEnabled = isVotingEnabled
        view!!.tvUpVotesCount.isEnabled = isVotingEnabled
        view!!.tvDownVotesCount.isEnabled = isVotingEnabled
        idea.rating?.let { rating ->
            view!!.ivUpVote.isSelected = rating.ownVote == 1
            view!!.tvUpVotesCount.isSelected = rating.ownVote == 1
            view!!.ivDownVote.isSelected = rating.ownVote == -1
            view!!.tvDownVotesCount.isSelected = rating.ownVote == -1
            view!!.tvUpVotesCount.text = rating.pluses.toString()
            view!!.tvDownVotesCount.text = rating.minuses.toString()
        }
    }

    /**
     * PLACE's valueId is parsed to an int, and a missing or non-numeric value gives 0. 103 shows
     * ADDRESS. 102 shows REGION with " / DISTRICT" appended when a district exists, so "A" and "B"
     * give "A / B". Other values, or a missing REGION, fall back to the mayor_tab_moscow string.
     */
    private fun initAddress(idea: Issue) {
        val placeId = try {
            idea.getAttributeById("PLACE")?.valueId?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            0
        }
        view!!.tvAddress.text = when (placeId) {
            103 -> idea.getAttributeById("ADDRESS")?.value
            102 -> {
                idea.getAttributeById("REGION")?.value?.let {
                    val district = idea.getAttributeById("DISTRICT")?.value
                    StringBuilder(it).apply {
                        if (district != null) {
                            append(" / $district")
                        }
                    }.toString()
                } ?: getString(R.string.mayor_tab_moscow)
            }
            else -> {
                getString(R.string.mayor_tab_moscow)
            }
        }
    }

    /**
     * Requires rating.canMark to be true and a status code of 11 or 12; a null rating or status
     * yields false.
     */
    private fun canVote(idea: Issue): Boolean =
        idea.rating?.canMark == true && (idea.status?.code == 12 ||
                idea.status?.code == 11)

    /**
     * The caller receives RESULT_REMOVED set to true along with the idea id.
     */
    private fun onRemoved() {
        getBaseKitActivity()?.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(RESULT_REMOVED, true)
            putExtra(ARG_IDEA_ID, ideaId)
        })
        getBaseKitActivity()?.finish()
    }

    /**
     * An open photo viewer consumes the back press first. Otherwise the result carries
     * viewModel.vote under RESULT_VOTED plus the id, the activity is finished, and false is
     * returned.
     */
    override fun onBackPressed(): Boolean {
        if (photosViewController?.closeIfOpen() == true) {
            return true
        }
        getBaseKitActivity()?.setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(RESULT_VOTED, viewModel.vote)
            putExtra(ARG_IDEA_ID, ideaId)
        })
        getBaseKitActivity()?.finish()
        return false
    }
}
