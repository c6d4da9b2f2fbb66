/*
 * Finds the fragment's progress bar and directions list in the given root view by id and type, and
 * stores them in its fields. On unbind it nulls them again. A missing id or wrong type throws
 * during binding.
 */
package ru.alsatia.reception.mayor.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;

public class MayorIdeasDirectionsFragment_ViewBinding implements Unbinder {
  private MayorIdeasDirectionsFragment target;

  public MayorIdeasDirectionsFragment_ViewBinding(MayorIdeasDirectionsFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvDirections, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MayorIdeasDirectionsFragment target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.recyclerView = null;
  }
}
