/*
 * Assigns the views of CustomMultyChoice from a source view by id, and clears them again on
 * unbind.
 */
package ru.alsatia.reception.tools.customviews;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;

public class CustomMultyChoice_ViewBinding implements Unbinder {
  private CustomMultyChoice target;

  public CustomMultyChoice_ViewBinding(CustomMultyChoice target) {
    this(target, target);
  }

  public CustomMultyChoice_ViewBinding(CustomMultyChoice target, View source) {
    this.target = target;

    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
    // Each lookup fails with an exception when the view is missing or of another type.
    target.listView = Utils.findRequiredViewAsType(source, ru.alsatia.reception.R.id.lvList, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    CustomMultyChoice target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInfo = null;
    target.listView = null;
  }
}
