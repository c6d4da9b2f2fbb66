/*
 * Fills the dialog's four view fields by looking up required views of the expected types in a
 * source view, and clears them on unbind. The one-argument form takes the dialog window's decor
 * view as the source, so it needs a dialog that already has a window.
 */
package ru.alsatia.reception.mayor.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;

public class SendIdeaAlertDialog_ViewBinding implements Unbinder {
  private SendIdeaAlertDialog target;

  public SendIdeaAlertDialog_ViewBinding(SendIdeaAlertDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public SendIdeaAlertDialog_ViewBinding(SendIdeaAlertDialog target, View source) {
    this.target = target;

    // Each lookup carries the field name in its description, so a missing view or wrong type
    // throws with the name of the field that failed.
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    target.btnSendIdeaThis = Utils.findRequiredViewAsType(source, ru.alsatia.reception.R.id.btnSendIdeaThis, "field 'btnSendIdeaThis'", Button.class);
    target.btnSendIdeaOther = Utils.findRequiredViewAsType(source, ru.alsatia.reception.R.id.btnSendIdeaOther, "field 'btnSendIdeaOther'", Button.class);
    target.btnClose = Utils.findRequiredViewAsType(source, ru.alsatia.reception.R.id.btnClose, "field 'btnClose'", Button.class);
  }

  @Override
  public void unbind() {
    SendIdeaAlertDialog target = this.target;
    // Unbind works once; a second call throws because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.btnSendIdeaThis = null;
    target.btnSendIdeaOther = null;
    target.btnClose = null;
  }
}
