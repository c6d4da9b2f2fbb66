/*
 * Binds issue comments into rows showing HTML text, a signature name and status, a status icon
 * with answer text, a details line, and attached photos. The details line joins the status
 * extension and the updated-or-created date. Rows with attachments get a PhotosViewController,
 * stored by adapter position, so closeImageIfOpen can ask every stored controller to close an open
 * image.
 */
package ru.alsatia.reception.mymessages.details

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_issue_comment.view.*

import brivara.com.zoomimage.ZoomImageController

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.mymessages.model.Comment
import ru.alsatia.reception.photos.view.PhotosViewController
import ru.alsatia.reception.photos.view.model.AbsPhoto
import ru.alsatia.reception.photos.view.model.Photo
import ru.alsatia.reception.tools.datetime.DateTimeParser
import ru.alsatia.reception.tools.datetime.toDate
import ru.alsatia.reception.tools.datetime.toString
import ru.alsatia.reception.tools.hs
import ru.alsatia.reception.utils.imageview.load

class IssueCommentsAdapter(
        private val activity: Activity,
        private val zoomImageController: ZoomImageController?
) : BaseAdapter<Comment, IssueCommentsAdapter.CommentViewHolder>(activity) {

    /**
     * An entry is replaced only when the same position is rebound with attachments; rebinding
     * without attachments leaves the old entry in place.
     */
    private val photosViewControllers = hashMapOf<Int, PhotosViewController>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder =
            CommentViewHolder(inflater.inflate(R.layout.item_issue_comment, parent, false))

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class CommentViewHolder(view: View)
        : RecyclerView.ViewHolder(view) {

        fun bind(comment: Comment) {
            itemView.apply {

                hs.setTextViewHTML(context, tvDescription, comment.text)

                val signatureNameAndStatus = comment.signatureNameAndStatus
                val hasName = !signatureNameAndStatus.first.isNullOrBlank()
                val hasStatus = !signatureNameAndStatus.second.isNullOrBlank()

                tvName.setVisible(hasName)
                // The status is shown only when a name is also present; a status with a blank name
                // stays hidden.
                tvStatus.setVisible(hasName && hasStatus)

                tvName.text = signatureNameAndStatus.first
                hs.setTextViewHTML(context, tvStatus, signatureNameAndStatus.second)

                // The extension comes first, followed by a newline, then the updated line. For
                // example, extension "X" with a parsed date gives "X\n" followed by the formatted
                // issue_updated string.
                var commentDetails = StringBuilder()

                comment.status?.run {
                    // The icon is hidden when iconUrl is null or empty.
                    ivIconStatus.setVisible(!iconUrl.isNullOrEmpty())
                    ivIconStatus.load(iconUrl)
                    tvStatusAnswer.text = text
                    if (!this.extension.isNullOrBlank()) {
                        commentDetails.append(this.extension).append('\n')
                    }
                }

                // Falls back to the created time; when both are null, or the value cannot be
                // parsed with ISSUE_DATE, no date line is added.
                val updated = comment.updated ?: comment.created

                updated?.toDate(DateTimeParser.ISSUE_DATE)?.let {
                    commentDetails.append(
                            resources.getString(R.string.issue_updated,
                                    it.toString(DateTimeParser.ONLY_FULL_DATE),
                                    it.toString(DateTimeParser.ONLY_TIME))
                    )
                }

                val commentDetailsString = commentDetails.toString()

                // With neither an extension nor a date, the string is empty and the view is
                // hidden.
                tvMiniDetals.setVisible(commentDetailsString.isNotBlank())
                tvMiniDetals.text = commentDetailsString

                photosView.setVisible(!comment.attachments.isNullOrEmpty())
                val attachments = comment.attachments
                // Each bind with attachments gives this view a controller with this comment's
                // photos, so a recycled view never keeps another comment's photos.
                if (!attachments.isNullOrEmpty()) {
                    val photosViewController = PhotosViewController(
                            activity,
                            photosView,
                            PhotosViewController.Mode.SHOW,
                            zoomImageController
                    )
                    photosViewControllers[adapterPosition] = photosViewController
                    // Each photo uses the full URL when present and otherwise the thumbnail.
                    photosViewController.addPhotos(attachments.map { Photo(it.url ?: it.thumbnail, photoOrigin = AbsPhoto.Origin.URL) })
                }
            }
        }
    }

    /**
     * Stops at the first controller that reports it closed something and returns true; the
     * remaining controllers are not checked. Returns false when the map is empty or nothing was
     * open.
     */
    fun closeImageIfOpen(): Boolean {
        photosViewControllers.values.forEach {
            if (it.closeIfOpen()) {
                return true
            }
        }
        return false
    }
}
