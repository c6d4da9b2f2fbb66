/*
 * Finds the ten views of a similar-idea row inside a root view and stores them in the fields of a
 * SimilarIdeasAdapter.IdeaViewHolder. unbind sets those fields back to null. The constructor must
 * come first, and unbind may run only once, because the second call sees the target already
 * cleared and throws.
 */
package ru.alsatia.reception.mayor.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;

public class SimilarIdeasAdapter$IdeaViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are gone.
   */
  private SimilarIdeasAdapter.IdeaViewHolder target;

  public SimilarIdeasAdapter$IdeaViewHolder_ViewBinding(SimilarIdeasAdapter.IdeaViewHolder target,
      View source) {
    this.target = target;

    // Each view must exist under its id with the given type, or the lookup fails with an error
    // naming the quoted field.
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tvNumber, "field 'tvNumber'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    target.tvUpVotesCount = Utils.findRequiredViewAsType(source, R.id.tvUpVotesCount, "field 'tvUpVotesCount'", TextView.class);
    target.tvDownVotesCount = Utils.findRequiredViewAsType(source, R.id.tvDownVotesCount, "field 'tvDownVotesCount'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    // The two vote icons are bound like the rest; the holder attaches their click handlers after
    // binding.
    target.ivUpVote = Utils.findRequiredViewAsType(source, R.id.ivUpVote, "field 'ivUpVote'", ImageView.class);
    target.ivDownVote = Utils.findRequiredViewAsType(source, R.id.ivDownVote, "field 'ivDownVote'", ImageView.class);
  }

  @Override
  public void unbind() {
    SimilarIdeasAdapter.IdeaViewHolder target = this.target;
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the holder's view fields are all null, so using the holder again needs a new
    // binding.
    target.tvNumber = null;
    target.tvTitle = null;
    target.tvAddress = null;
    target.ivIcon = null;
    target.tvUpVotesCount = null;
    target.tvDownVotesCount = null;
    target.tvName = null;
    target.tvDate = null;
    target.ivUpVote = null;
    target.ivDownVote = null;
  }
}
