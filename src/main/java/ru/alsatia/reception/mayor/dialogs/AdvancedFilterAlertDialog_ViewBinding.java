/*
 * ButterKnife view binding for AdvancedFilterAlertDialog. The constructor looks up each required
 * view by id in the given root and assigns it to the dialog's package-visible field, failing if a
 * view is missing or of the wrong type. unbind clears every one of those fields and the target
 * reference. It can run only once: a second call throws.
 */
package ru.alsatia.reception.mayor.dialogs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.altarix.mos.reception.R;
import ru.alsatia.reception.mayor.tabpairs.SortTabPair;

public class AdvancedFilterAlertDialog_ViewBinding implements Unbinder {
  private AdvancedFilterAlertDialog target;

  public AdvancedFilterAlertDialog_ViewBinding(AdvancedFilterAlertDialog target) {
    // This form binds from the window's decor view. The dialog itself calls ButterKnife.bind with
    // its inflated layout instead, which reaches the two-argument constructor.
    this(target, target.getWindow().getDecorView());
  }

  public AdvancedFilterAlertDialog_ViewBinding(AdvancedFilterAlertDialog target, View source) {
    this.target = target;

    // Ids come from two R classes, so each view must exist in the inflated layout under the
    // matching id. Field names differ from some ids, for example cbAllTime from cbAllSelect and
    // tvDistrict from tvSubregion.
    target.rvFilter = Utils.findRequiredViewAsType(source, R.id.rvFilter, "field 'rvFilter'", RecyclerView.class);
    target.ivAllIcon = Utils.findRequiredViewAsType(source, ru.alsatia.reception.R.id.ivAllIcon, "field 'ivAllIcon'", ImageView.class);
    target.cbAllTime = Utils.findRequiredViewAsType(source, R.id.cbAllSelect, "field 'cbAllTime'", CheckBox.class);
    target.ivPeriodIcon = Utils.findRequiredViewAsType(source, ru.alsatia.reception.R.id.ivPeriodIcon, "field 'ivPeriodIcon'", ImageView.class);
    target.llDateFrom = Utils.findRequiredViewAsType(source, R.id.llDateFrom, "field 'llDateFrom'", LinearLayout.class);
    target.tvDateFrom = Utils.findRequiredViewAsType(source, R.id.tvDateFrom, "field 'tvDateFrom'", TextView.class);
    target.ivArrowFrom = Utils.findRequiredViewAsType(source, R.id.ivArrowFrom, "field 'ivArrowFrom'", ImageView.class);
    target.llDateTill = Utils.findRequiredViewAsType(source, R.id.llDateTill, "field 'llDateTill'", LinearLayout.class);
    target.tvDateUntil = Utils.findRequiredViewAsType(source, R.id.tvDateUntil, "field 'tvDateUntil'", TextView.class);
    target.ivArrowUntil = Utils.findRequiredViewAsType(source, R.id.ivArrowUntil, "field 'ivArrowUntil'", ImageView.class);
    target.sortRatingTabs = Utils.findRequiredViewAsType(source, R.id.sortRatingTabs, "field 'sortRatingTabs'", SortTabPair.class);
    target.sortDateTabs = Utils.findRequiredViewAsType(source, R.id.sortDateTabs, "field 'sortDateTabs'", SortTabPair.class);
    target.cbDefaultLocation = Utils.findRequiredViewAsType(source, R.id.cbLocationMoscow, "field 'cbDefaultLocation'", CheckBox.class);
    target.llRegion = Utils.findRequiredViewAsType(source, R.id.llRegion, "field 'llRegion'", LinearLayout.class);
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tvRegion, "field 'tvRegion'", TextView.class);
    target.llDistrict = Utils.findRequiredViewAsType(source, R.id.llSubregion, "field 'llDistrict'", LinearLayout.class);
    target.tvDistrict = Utils.findRequiredViewAsType(source, R.id.tvSubregion, "field 'tvDistrict'", TextView.class);
  }

  @Override
  public void unbind() {
    AdvancedFilterAlertDialog target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any dialog code touching these fields gets null.
    target.rvFilter = null;
    target.ivAllIcon = null;
    target.cbAllTime = null;
    target.ivPeriodIcon = null;
    target.llDateFrom = null;
    target.tvDateFrom = null;
    target.ivArrowFrom = null;
    target.llDateTill = null;
    target.tvDateUntil = null;
    target.ivArrowUntil = null;
    target.sortRatingTabs = null;
    target.sortDateTabs = null;
    target.cbDefaultLocation = null;
    target.llRegion = null;
    target.tvRegion = null;
    target.llDistrict = null;
    target.tvDistrict = null;
  }
}
