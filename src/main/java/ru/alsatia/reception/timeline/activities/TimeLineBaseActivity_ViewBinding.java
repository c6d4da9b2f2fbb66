/*
 * Butter Knife binding that finds the content frame, app bar and loading progress bar in the
 * activity's view tree and assigns them to its fields. unbind clears those fields again, and it
 * can run only once per binding.
 */
package ru.alsatia.reception.timeline.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import ru.alsatia.reception.R;

public class TimeLineBaseActivity_ViewBinding implements Unbinder {
  private TimeLineBaseActivity target;

  public TimeLineBaseActivity_ViewBinding(TimeLineBaseActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public TimeLineBaseActivity_ViewBinding(TimeLineBaseActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type; the quoted string names
    // the field in that message.
    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'contentFrame'", FrameLayout.class);
    target.appBarlayout = Utils.findRequiredViewAsType(source, R.id.appBarlayout, "field 'appBarlayout'", AppBarLayout.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.pbLoader, "field 'loader'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TimeLineBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a second unbind hit the exception above.
    this.target = null;

    target.contentFrame = null;
    target.appBarlayout = null;
    target.loader = null;
  }
}
