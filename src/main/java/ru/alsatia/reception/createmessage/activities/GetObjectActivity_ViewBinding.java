/*
 * Fills and clears GetObjectActivity's flSearchResults field. The one-argument constructor
 * searches the window's decor view. Lookup fails unless the id resolves to a FrameLayout.
 */
package ru.alsatia.reception.createmessage.activities;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;

public class GetObjectActivity_ViewBinding implements Unbinder {
  private GetObjectActivity target;

  public GetObjectActivity_ViewBinding(GetObjectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GetObjectActivity_ViewBinding(GetObjectActivity target, View source) {
    this.target = target;

    target.flSearchResults = Utils.findRequiredViewAsType(source, R.id.flSearchResults, "field 'flSearchResults'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    GetObjectActivity target = this.target;
    // A second unbind throws, because the target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flSearchResults = null;
  }
}
