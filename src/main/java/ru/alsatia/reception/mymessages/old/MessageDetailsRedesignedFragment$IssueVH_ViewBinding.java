/*
 * Binds and releases the views of one disproof-issue row for
 * MessageDetailsRedesignedFragment.IssueVH. The constructor looks up each required view by id and
 * writes it into the holder's package-visible fields. unbind clears those same fields and can
 * succeed only once.
 */
package ru.alsatia.reception.mymessages.old;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsatia.reception.R;

public class MessageDetailsRedesignedFragment$IssueVH_ViewBinding implements Unbinder {
  private MessageDetailsRedesignedFragment.IssueVH target;

  /**
   * Each lookup throws if its id is missing from source or the view is not of the stated class, so
   * the row layout must contain all eleven ids.
   */
  public MessageDetailsRedesignedFragment$IssueVH_ViewBinding(MessageDetailsRedesignedFragment.IssueVH target,
      View source) {
    this.target = target;

    target.tvMessageId = Utils.findRequiredViewAsType(source, R.id.tvMessageId, "field 'tvMessageId'", TextView.class);
    target.tvChangingDate = Utils.findRequiredViewAsType(source, R.id.tvChangingDate, "field 'tvChangingDate'", TextView.class);
    // This id comes from the ru.altarix.mos.reception R class, as do the ids for tvDescription and
    // rlPhotoContainer, matching the holder's own annotations for those three fields.
    target.tvPublishDate = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.tvPublishDate, "field 'tvPublishDate'", TextView.class);
    target.ivStatusIcon = Utils.findRequiredViewAsType(source, R.id.ivDisproofStatusIcon, "field 'ivStatusIcon'", ImageView.class);
    target.tvStatusText = Utils.findRequiredViewAsType(source, R.id.tvDisproofStatusText, "field 'tvStatusText'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvAttr = Utils.findRequiredViewAsType(source, R.id.tvAttr, "field 'tvAttr'", TextView.class);
    target.llAttrContainer = Utils.findRequiredViewAsType(source, R.id.llAttrContainer, "field 'llAttrContainer'", LinearLayout.class);
    target.rlPhotoContainer = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.rlPhotoContainer, "field 'rlPhotoContainer'", RelativeLayout.class);
    target.ivAttachedPhoto = Utils.findRequiredViewAsType(source, R.id.ivAttachedPhoto, "field 'ivAttachedPhoto'", ImageView.class);
    target.tvPhotoCount = Utils.findRequiredViewAsType(source, R.id.tvPhotoCount, "field 'tvPhotoCount'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageDetailsRedesignedFragment.IssueVH target = this.target;
    // The target is cleared before the fields, so a second unbind finds null and throws instead of
    // clearing a released holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessageId = null;
    target.tvChangingDate = null;
    target.tvPublishDate = null;
    target.ivStatusIcon = null;
    target.tvStatusText = null;
    target.tvDescription = null;
    target.tvAttr = null;
    target.llAttrContainer = null;
    target.rlPhotoContainer = null;
    target.ivAttachedPhoto = null;
    target.tvPhotoCount = null;
  }
}
