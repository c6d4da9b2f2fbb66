/*
 * Binds the agreements fragment's views: the constructor looks up each required view in the source
 * layout and assigns it to the matching fragment field, and ButterKnife's findRequired helpers
 * throw if a view is absent or of the wrong type. unbind clears every field and the target, so
 * calling it a second time throws.
 */
package ru.alsatia.reception.mayor.mosru.agreements.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;

public class MayorAgreementsFragment_ViewBinding implements Unbinder {
  private MayorAgreementsFragment target;

  public MayorAgreementsFragment_ViewBinding(MayorAgreementsFragment target, View source) {
    this.target = target;

    target.cbAgreeUserAgreement = Utils.findRequiredViewAsType(source, R.id.cbAgreeUserAgreement, "field 'cbAgreeUserAgreement'", CheckBox.class);
    target.cbAgreeRules = Utils.findRequiredViewAsType(source, R.id.cbAgreeRules, "field 'cbAgreeRules'", CheckBox.class);
    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tvAgreement, "field 'tvAgreement'", TextView.class);
    target.tvRules = Utils.findRequiredViewAsType(source, R.id.tvRules, "field 'tvRules'", TextView.class);
    // The button ids are resolved through this package's R, matching the fragment's annotations,
    // while the other four use the imported R.
    target.btnAccept = Utils.findRequiredView(source, ru.alsatia.reception.R.id.btnAccept, "field 'btnAccept'");
    target.btnCancel = Utils.findRequiredView(source, ru.alsatia.reception.R.id.btnCancel, "field 'btnCancel'");
  }

  @Override
  public void unbind() {
    MayorAgreementsFragment target = this.target;
    // Guards against a second unbind after the bindings have already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its view references; the validator's null checks
    // depend on this.
    target.cbAgreeUserAgreement = null;
    target.cbAgreeRules = null;
    target.tvAgreement = null;
    target.tvRules = null;
    target.btnAccept = null;
    target.btnCancel = null;
  }
}
