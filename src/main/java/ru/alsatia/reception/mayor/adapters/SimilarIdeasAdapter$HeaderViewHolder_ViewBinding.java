/*
 * Looks up the header row's views inside a given root view and stores them in the fields of a
 * SimilarIdeasAdapter.HeaderViewHolder. unbind later sets the same fields back to null. The
 * constructor must run first, and unbind works once: a second call finds the target already
 * cleared and throws.
 */
package ru.alsatia.reception.mayor.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;

public class SimilarIdeasAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null marks that the bindings were cleared.
   */
  private SimilarIdeasAdapter.HeaderViewHolder target;

  public SimilarIdeasAdapter$HeaderViewHolder_ViewBinding(SimilarIdeasAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup needs a view of the named type under that id; otherwise Butterknife's Utils
    // fails with an error naming the quoted field.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvShortDescription = Utils.findRequiredViewAsType(source, R.id.tvShortDescription, "field 'tvShortDescription'", TextView.class);
    target.tvFullDescription = Utils.findRequiredViewAsType(source, R.id.tvFullDescription, "field 'tvFullDescription'", TextView.class);
    target.btnSendIdea = Utils.findRequiredViewAsType(source, R.id.btnSendIdea, "field 'btnSendIdea'", Button.class);
    target.tvClosed = Utils.findRequiredViewAsType(source, R.id.tvClosed, "field 'tvClosed'", TextView.class);
    target.tvExpand = Utils.findRequiredViewAsType(source, R.id.tvExpand, "field 'tvExpand'", TextView.class);
  }

  @Override
  public void unbind() {
    SimilarIdeasAdapter.HeaderViewHolder target = this.target;
    // A repeated unbind fails loudly instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so any later call hits the check above.
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvShortDescription = null;
    target.tvFullDescription = null;
    target.btnSendIdea = null;
    target.tvClosed = null;
    target.tvExpand = null;
  }
}
