/*
 * Binds and releases the nine views of one expanded duplicate-message card for
 * MessageDetailsRedesignedFragment.SimilarVH. The constructor fills the holder's fields from the
 * inflated card by id and class. unbind nulls them after detaching the holder, so a second unbind
 * throws.
 */
package ru.alsatia.reception.mymessages.old;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsatia.reception.R;

public class MessageDetailsRedesignedFragment$SimilarVH_ViewBinding implements Unbinder {
  private MessageDetailsRedesignedFragment.SimilarVH target;

  /**
   * Every lookup is required: a missing id or a view of another class throws, so the card layout
   * must contain all nine ids.
   */
  public MessageDetailsRedesignedFragment$SimilarVH_ViewBinding(MessageDetailsRedesignedFragment.SimilarVH target,
      View source) {
    this.target = target;

    target.tvSimilarName = Utils.findRequiredViewAsType(source, R.id.tvSimilarName, "field 'tvSimilarName'", TextView.class);
    // The disproof-issue row also has a tvMessageId id. Each lookup searches only inside the
    // source passed here, so the two rows do not clash.
    target.tvMessageId = Utils.findRequiredViewAsType(source, R.id.tvMessageId, "field 'tvMessageId'", TextView.class);
    target.tvSimilarPublishDate = Utils.findRequiredViewAsType(source, R.id.tvSimilarPublishDate, "field 'tvSimilarPublishDate'", TextView.class);
    target.tvSimilarAddress = Utils.findRequiredViewAsType(source, R.id.tvSimilarAddress, "field 'tvSimilarAddress'", TextView.class);
    target.tvSimilarDescription = Utils.findRequiredViewAsType(source, R.id.tvSimilarDescription, "field 'tvSimilarDescription'", TextView.class);
    target.rlSimilarPhotoContainer = Utils.findRequiredViewAsType(source, R.id.rlSimilarPhotoContainer, "field 'rlSimilarPhotoContainer'", RelativeLayout.class);
    target.ivSimilarAttachedPhoto = Utils.findRequiredViewAsType(source, R.id.ivSimilarAttachedPhoto, "field 'ivSimilarAttachedPhoto'", ImageView.class);
    target.rlSimilarCountPhotoHolder = Utils.findRequiredViewAsType(source, R.id.rlSimilarCountPhotoHolder, "field 'rlSimilarCountPhotoHolder'", RelativeLayout.class);
    target.tvSimilarPhotoCount = Utils.findRequiredViewAsType(source, R.id.tvSimilarPhotoCount, "field 'tvSimilarPhotoCount'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageDetailsRedesignedFragment.SimilarVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSimilarName = null;
    target.tvMessageId = null;
    target.tvSimilarPublishDate = null;
    target.tvSimilarAddress = null;
    target.tvSimilarDescription = null;
    target.rlSimilarPhotoContainer = null;
    target.ivSimilarAttachedPhoto = null;
    target.rlSimilarCountPhotoHolder = null;
    target.tvSimilarPhotoCount = null;
  }
}
