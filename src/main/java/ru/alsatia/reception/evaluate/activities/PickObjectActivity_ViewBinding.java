/*
 * Binds the flSearchResults view from a root view into PickObjectActivity, and clears that field
 * again on unbind.
 */
package ru.alsatia.reception.evaluate.activities;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;

public class PickObjectActivity_ViewBinding implements Unbinder {
  private PickObjectActivity target;

  @UiThread
  public PickObjectActivity_ViewBinding(PickObjectActivity target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PickObjectActivity_ViewBinding(PickObjectActivity target, View source) {
    this.target = target;

    target.flSearchResults = Utils.findRequiredViewAsType(source, R.id.flSearchResults, "field 'flSearchResults'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickObjectActivity target = this.target;
    // Calling unbind a second time throws, because the target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flSearchResults = null;
  }
}
