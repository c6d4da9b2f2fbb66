/*
 * ButterKnife binding that finds the address field by id in the given root and assigns it to the
 * dialog; unbind clears it and can run only once.
 */
package ru.alsatia.reception.mayor.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsatia.reception.R;

public class InputAddressAlertDialog_ViewBinding implements Unbinder {
  private InputAddressAlertDialog target;

  public InputAddressAlertDialog_ViewBinding(InputAddressAlertDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public InputAddressAlertDialog_ViewBinding(InputAddressAlertDialog target, View source) {
    this.target = target;

    target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", EditText.class);
  }

  @Override
  public void unbind() {
    InputAddressAlertDialog target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAddress = null;
  }
}
