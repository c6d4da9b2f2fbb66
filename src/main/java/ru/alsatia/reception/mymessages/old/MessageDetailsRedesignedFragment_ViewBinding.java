/*
 * Butter Knife binding that, when constructed with a fragment and its inflated root view, looks up
 * thirty-one child views by resource id and stores them in the fragment's fields; unbind later
 * clears those same fields and drops the fragment reference. Construction must come after the
 * layout is inflated, and unbind may run only once per binding, because a second call throws.
 */
package ru.alsatia.reception.mymessages.old;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsatia.reception.R;

public class MessageDetailsRedesignedFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; it is null afterwards, which is how unbind detects a
   * repeated call.
   */
  private MessageDetailsRedesignedFragment target;

  /**
   * source must be the root of the inflated layout; every lookup is required, so if an id is
   * missing under it or the view has a different type, findRequiredViewAsType throws and the
   * fields assigned before that line stay set.
   */
  public MessageDetailsRedesignedFragment_ViewBinding(MessageDetailsRedesignedFragment target,
      View source) {
    this.target = target;

    // The quoted third argument only describes the field in the error message when the lookup
    // fails; it does not affect which view is found.
    target.llIssue = Utils.findRequiredViewAsType(source, R.id.llIssue, "field 'llIssue'", LinearLayout.class);
    // Ids come from two R classes, this package's R and the fully qualified one used on some
    // lines, so each id must exist in the resources that its named class describes.
    target.ivStatusIcon = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.ivStatusIcon, "field 'ivStatusIcon'", ImageView.class);
    target.tvStatusText = Utils.findRequiredViewAsType(source, R.id.tvStatusText, "field 'tvStatusText'", TextView.class);
    target.llSimilarPanel = Utils.findRequiredViewAsType(source, R.id.llSimilarPanel, "field 'llSimilarPanel'", LinearLayout.class);
    target.rlEditedPanel = Utils.findRequiredViewAsType(source, R.id.rlEditedPanel, "field 'rlEditedPanel'", RelativeLayout.class);
    target.tvEdited = Utils.findRequiredViewAsType(source, R.id.tvEdited, "field 'tvEdited'", TextView.class);
    target.tvNewNumber = Utils.findRequiredViewAsType(source, R.id.tvNewNumber, "field 'tvNewNumber'", TextView.class);
    // The field is spelled llCOntentParent while the id is llContentParent; the id alone decides
    // which view is found.
    target.llCOntentParent = Utils.findRequiredViewAsType(source, R.id.llContentParent, "field 'llCOntentParent'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvPublishDate = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.tvPublishDate, "field 'tvPublishDate'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvAttr = Utils.findRequiredViewAsType(source, R.id.tvAttr, "field 'tvAttr'", TextView.class);
    target.llAttrContainer = Utils.findRequiredViewAsType(source, R.id.llAttrContainer, "field 'llAttrContainer'", LinearLayout.class);
    target.rlPhotoContainer = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.rlPhotoContainer, "field 'rlPhotoContainer'", RelativeLayout.class);
    target.ivAttachedPhoto = Utils.findRequiredViewAsType(source, R.id.ivAttachedPhoto, "field 'ivAttachedPhoto'", ImageView.class);
    target.tvPhotoCount = Utils.findRequiredViewAsType(source, R.id.tvPhotoCount, "field 'tvPhotoCount'", TextView.class);
    target.llFollowingContainer = Utils.findRequiredViewAsType(source, R.id.llFollowingContainer, "field 'llFollowingContainer'", LinearLayout.class);
    target.tvSimilarMessages = Utils.findRequiredViewAsType(source, R.id.tvSimilarMessages, "field 'tvSimilarMessages'", TextView.class);
    target.tvSimilarCount = Utils.findRequiredViewAsType(source, R.id.tvSimilarCount, "field 'tvSimilarCount'", TextView.class);
    target.ivQuestion = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.ivQuestion, "field 'ivQuestion'", ImageView.class);
    target.llSimilarMessagesExpander = Utils.findRequiredViewAsType(source, R.id.llSimilarMessagesExpander, "field 'llSimilarMessagesExpander'", LinearLayout.class);
    target.llGovernmentResponses = Utils.findRequiredViewAsType(source, R.id.llGovernmentResponses, "field 'llGovernmentResponses'", LinearLayout.class);
    // Buttons are looked up as AppCompatButton, so these ids must map to views of that class or a
    // subclass in the layout.
    target.btnShowResponses = Utils.findRequiredViewAsType(source, R.id.btnShowResponses, "field 'btnShowResponses'", AppCompatButton.class);
    target.btnEdit = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.btnEdit, "field 'btnEdit'", AppCompatButton.class);
    target.llSendEDOPanel = Utils.findRequiredViewAsType(source, R.id.llSendEDOPanel, "field 'llSendEDOPanel'", LinearLayout.class);
    target.tvEDOInfo = Utils.findRequiredViewAsType(source, R.id.tvEDOInfo, "field 'tvEDOInfo'", TextView.class);
    target.rlEDOButtons = Utils.findRequiredViewAsType(source, R.id.rlEDOButtons, "field 'rlEDOButtons'", RelativeLayout.class);
    target.btnSend = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.btnSend, "field 'btnSend'", AppCompatButton.class);
    target.btnSkip = Utils.findRequiredViewAsType(source, ru.altarix.mos.reception.R.id.btnSkip, "field 'btnSkip'", AppCompatButton.class);
    target.contentScrollView = Utils.findRequiredViewAsType(source, R.id.contentScrollView, "field 'contentScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    MessageDetailsRedesignedFragment target = this.target;
    // The first call nulls the target reference just below, so a second call finds null here and
    // throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field releases the views once the fragment's view is gone while the
    // fragment object may live on; code that reads these fields after unbind sees null.
    target.llIssue = null;
    target.ivStatusIcon = null;
    target.tvStatusText = null;
    target.llSimilarPanel = null;
    target.rlEditedPanel = null;
    target.tvEdited = null;
    target.tvNewNumber = null;
    target.llCOntentParent = null;
    target.tvTitle = null;
    target.tvPublishDate = null;
    target.tvAddress = null;
    target.tvDescription = null;
    target.tvAttr = null;
    target.llAttrContainer = null;
    target.rlPhotoContainer = null;
    target.ivAttachedPhoto = null;
    target.tvPhotoCount = null;
    target.llFollowingContainer = null;
    target.tvSimilarMessages = null;
    target.tvSimilarCount = null;
    target.ivQuestion = null;
    target.llSimilarMessagesExpander = null;
    target.llGovernmentResponses = null;
    target.btnShowResponses = null;
    target.btnEdit = null;
    target.llSendEDOPanel = null;
    target.tvEDOInfo = null;
    target.rlEDOButtons = null;
    target.btnSend = null;
    target.btnSkip = null;
    target.contentScrollView = null;
  }
}
