/*
 * Looks up the content layout, title, date, direction text and status icon of an owned-idea row by
 * id and stores them in the holder, then clears them on unbind. Each lookup fails with an error
 * naming the field when its id is missing or the view has another type.
 */
package ru.alsatia.reception.mayor.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;

public class MayorIdeasOwnedAdapter$IdeasViewHolder_ViewBinding implements Unbinder {
  private MayorIdeasOwnedAdapter.IdeasViewHolder target;

  public MayorIdeasOwnedAdapter$IdeasViewHolder_ViewBinding(MayorIdeasOwnedAdapter.IdeasViewHolder target,
      View source) {
    this.target = target;

    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvDirection = Utils.findRequiredViewAsType(source, R.id.tvDirection, "field 'tvDirection'", TextView.class);
    target.ivStatusIcon = Utils.findRequiredViewAsType(source, R.id.ivStatusIcon, "field 'ivStatusIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    MayorIdeasOwnedAdapter.IdeasViewHolder target = this.target;
    // A second unbind throws because the first one nulled this.target. Clearing it before the
    // fields makes each instance single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContent = null;
    target.tvTitle = null;
    target.tvDate = null;
    target.tvDirection = null;
    target.ivStatusIcon = null;
  }
}
