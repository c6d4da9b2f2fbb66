/*
 * Connects MayorMosRuLinkFragment's two view fields to the views with the matching ids, and clears
 * them again on unbind.
 */
package ru.alsatia.reception.mayor.mosru.link.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsatia.reception.R;

public class MayorMosRuLinkFragment_ViewBinding implements Unbinder {
  private MayorMosRuLinkFragment target;

  @UiThread
  public MayorMosRuLinkFragment_ViewBinding(MayorMosRuLinkFragment target, View source) {
    this.target = target;

    // A missing view makes these lookups throw, and the message names the field.
    target.details = Utils.findRequiredViewAsType(source, R.id.details_info, "field 'details'", TextView.class);
    target.btnAccept = Utils.findRequiredView(source, R.id.btnAccept, "field 'btnAccept'");
  }

  @Override
  public void unbind() {
    MayorMosRuLinkFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.details = null;
    target.btnAccept = null;
  }
}
