/*
 * Binds the fragment's viewPager field to the LockableViewPager with id viewPager in the source
 * view, and nulls it on unbind. Binding throws if the view is missing or has another type. A
 * second unbind throws because the target was cleared by the first.
 */
package ru.alsatia.reception.mayor.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;
import ru.alsatia.reception.tools.customviews.LockableViewPager;

public class MayorIdeasListFragment_ViewBinding implements Unbinder {
  private MayorIdeasListFragment target;

  public MayorIdeasListFragment_ViewBinding(MayorIdeasListFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", LockableViewPager.class);
  }

  @Override
  public void unbind() {
    MayorIdeasListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
