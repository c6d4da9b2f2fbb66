/*
 * Binds the icon, text and checkbox of a filter row to the holder's fields by id and nulls them on
 * unbind. A lookup fails with a field-named error when an id is missing or the view has another
 * type. A second unbind throws.
 */
package ru.alsatia.reception.mayor.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;

public class FilterAdapter$FilterViewHolder_ViewBinding implements Unbinder {
  private FilterAdapter.FilterViewHolder target;

  public FilterAdapter$FilterViewHolder_ViewBinding(FilterAdapter.FilterViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
    // This id comes from brivara.com.zoomimage.R instead of the imported R, so the row layout must
    // carry a view under that id.
    target.tvText = Utils.findRequiredViewAsType(source, brivara.com.zoomimage.R.id.tvText, "field 'tvText'", TextView.class);
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cbSelect, "field 'cbSelect'", CheckBox.class);
  }

  @Override
  public void unbind() {
    FilterAdapter.FilterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvText = null;
    target.cbSelect = null;
  }
}
