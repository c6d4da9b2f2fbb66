/*
 * ButterKnife binding that finds the profile and cancel buttons by id in the given root and
 * assigns them to the dialog. unbind clears both fields and throws if it was already called.
 */
package ru.alsatia.reception.mayor.dialogs;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsatia.reception.R;

public class LinkMosAlertDialog_ViewBinding implements Unbinder {
  private LinkMosAlertDialog target;

  public LinkMosAlertDialog_ViewBinding(LinkMosAlertDialog target) {
    // LinkMosAlertDialog binds its own inflated view from show(), so it uses the two-argument form
    // rather than this decor-view one.
    this(target, target.getWindow().getDecorView());
  }

  public LinkMosAlertDialog_ViewBinding(LinkMosAlertDialog target, View source) {
    this.target = target;

    target.btnProfile = Utils.findRequiredViewAsType(source, R.id.btnProfile, "field 'btnProfile'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
  }

  @Override
  public void unbind() {
    LinkMosAlertDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnProfile = null;
    target.btnCancel = null;
  }
}
