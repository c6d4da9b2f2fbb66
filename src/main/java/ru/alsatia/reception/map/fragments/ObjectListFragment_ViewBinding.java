/*
 * Binds the fragment's llRoot to the LinearLayout with id R.id.llRoot inside the source view, and
 * unbind clears it again.
 */
package ru.alsatia.reception.map.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsatia.reception.R;

public class ObjectListFragment_ViewBinding implements Unbinder {
  private ObjectListFragment target;

  public ObjectListFragment_ViewBinding(ObjectListFragment target, View source) {
    this.target = target;

    // Fails when the view is missing or is not a LinearLayout.
    target.llRoot = Utils.findRequiredViewAsType(source, R.id.llRoot, "field 'llRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ObjectListFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llRoot = null;
  }
}
