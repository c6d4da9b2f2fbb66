/*
 * Binds and releases the fifteen views of one government-response row for
 * MessageDetailsRedesignedFragment.ResponseVH. The constructor resolves each id in the inflated
 * row, checks its class and stores it in the holder's field. The fragment then fills those fields
 * and wires btnConfirm and btnRefute. unbind drops the holder reference first and then nulls every
 * field it set, so it works exactly once.
 */
package ru.alsatia.reception.mymessages.old;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsatia.reception.R;

public class MessageDetailsRedesignedFragment$ResponseVH_ViewBinding implements Unbinder {
  /**
   * This is the holder whose fields are written here; it becomes null once unbind has run.
   */
  private MessageDetailsRedesignedFragment.ResponseVH target;

  /**
   * An id absent from source, or bound to a view of another class, makes the lookup throw. The row
   * layout must therefore carry every id below, including the confirm row and its two buttons.
   */
  public MessageDetailsRedesignedFragment$ResponseVH_ViewBinding(MessageDetailsRedesignedFragment.ResponseVH target,
      View source) {
    this.target = target;

    target.tvResponseTitle = Utils.findRequiredViewAsType(source, R.id.tvResponseTitle, "field 'tvResponseTitle'", TextView.class);
    target.tvResponsePublishDate = Utils.findRequiredViewAsType(source, R.id.tvResponsePublishDate, "field 'tvResponsePublishDate'", TextView.class);
    target.ivResponseStatusIcon = Utils.findRequiredViewAsType(source, R.id.ivResponseStatusIcon, "field 'ivResponseStatusIcon'", ImageView.class);
    target.tvResponseDeadLines = Utils.findRequiredViewAsType(source, R.id.tvResponseDeadLines, "field 'tvResponseDeadLines'", TextView.class);
    target.tvResponseName = Utils.findRequiredViewAsType(source, R.id.tvResponseName, "field 'tvResponseName'", TextView.class);
    target.tvResponseCredits = Utils.findRequiredViewAsType(source, R.id.tvResponseCredits, "field 'tvResponseCredits'", TextView.class);
    target.tvResponseDescription = Utils.findRequiredViewAsType(source, R.id.tvResponseDescription, "field 'tvResponseDescription'", TextView.class);
    target.rlResponsePhotoContainer = Utils.findRequiredViewAsType(source, R.id.rlResponsePhotoContainer, "field 'rlResponsePhotoContainer'", RelativeLayout.class);
    target.ivResponseAttachedPhoto = Utils.findRequiredViewAsType(source, R.id.ivResponseAttachedPhoto, "field 'ivResponseAttachedPhoto'", ImageView.class);
    target.rlResponseCountPhotoHolder = Utils.findRequiredViewAsType(source, R.id.rlResponseCountPhotoHolder, "field 'rlResponseCountPhotoHolder'", RelativeLayout.class);
    target.tvResponsePhotoCount = Utils.findRequiredViewAsType(source, R.id.tvResponsePhotoCount, "field 'tvResponsePhotoCount'", TextView.class);
    // The fragment hides this confirm row when no APPROVE or DISPROVE action applies. Otherwise it
    // keeps the row as confirmButtons, to hide it after an action succeeds.
    target.rlResponseConfirmButtons = Utils.findRequiredViewAsType(source, R.id.rlResponseConfirmButtons, "field 'rlResponseConfirmButtons'", RelativeLayout.class);
    target.tvResponseApproveTill = Utils.findRequiredViewAsType(source, R.id.tvResponseApproveTill, "field 'tvResponseApproveTill'", TextView.class);
    target.btnRefute = Utils.findRequiredViewAsType(source, R.id.btnRefute, "field 'btnRefute'", Button.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  public void unbind() {
    MessageDetailsRedesignedFragment.ResponseVH target = this.target;
    // A second call sees the null target and throws rather than clearing an already released
    // holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvResponseTitle = null;
    target.tvResponsePublishDate = null;
    target.ivResponseStatusIcon = null;
    target.tvResponseDeadLines = null;
    target.tvResponseName = null;
    target.tvResponseCredits = null;
    target.tvResponseDescription = null;
    target.rlResponsePhotoContainer = null;
    target.ivResponseAttachedPhoto = null;
    target.rlResponseCountPhotoHolder = null;
    target.tvResponsePhotoCount = null;
    target.rlResponseConfirmButtons = null;
    target.tvResponseApproveTill = null;
    target.btnRefute = null;
    target.btnConfirm = null;
  }
}
