/*
 * Fills the four view fields of a direction row holder by id from the row view and nulls them
 * again on unbind. A missing id or a wrong view type makes the lookup fail with an error naming
 * the field. A second unbind throws, because the first one clears the stored target.
 */
package ru.alsatia.reception.mayor.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;

public class DirectionsAdapter$DirectionViewHolder_ViewBinding implements Unbinder {
  private DirectionsAdapter.DirectionViewHolder target;

  public DirectionsAdapter$DirectionViewHolder_ViewBinding(DirectionsAdapter.DirectionViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvIdeasCount = Utils.findRequiredViewAsType(source, R.id.tvIdeasCount, "field 'tvIdeasCount'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so the fields can still be
    // nulled through it.
    DirectionsAdapter.DirectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDescription = null;
    target.tvIdeasCount = null;
    target.ivIcon = null;
  }
}
