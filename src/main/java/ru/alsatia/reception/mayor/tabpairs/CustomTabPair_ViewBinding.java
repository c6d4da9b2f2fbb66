/*
 * ButterKnife binding that looks up the four tab views in a source view and assigns them to
 * CustomTabPair's fields; unbind clears them again and may run only once.
 */
package ru.alsatia.reception.mayor.tabpairs;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.alsatia.reception.R;

public class CustomTabPair_ViewBinding implements Unbinder {
  private CustomTabPair target;

  public CustomTabPair_ViewBinding(CustomTabPair target) {
    this(target, target);
  }

  /**
   * Each lookup throws if the id is missing or the view has another type; the quoted field name
   * appears in that error message.
   */
  public CustomTabPair_ViewBinding(CustomTabPair target, View source) {
    this.target = target;

    target.rlLeft = Utils.findRequiredViewAsType(source, R.id.rlLeftTab, "field 'rlLeft'", RelativeLayout.class);
    target.rlRight = Utils.findRequiredViewAsType(source, R.id.rlRightTab, "field 'rlRight'", RelativeLayout.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tvLeftTitle, "field 'tvLeft'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tvRightTitle, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    CustomTabPair target = this.target;
    // A second unbind throws rather than silently succeeding, because target was set to null by
    // the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlLeft = null;
    target.rlRight = null;
    target.tvLeft = null;
    target.tvRight = null;
  }
}
