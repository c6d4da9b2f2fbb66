/*
 * Looks up the views of a new-idea screen inside a root view, stores them into the activity's
 * fields, and clears those fields again on unbind. Each lookup goes through
 * Utils.findRequiredViewAsType. That call raises an error naming the field when an id is absent or
 * the view has another type, so the layout must contain every id used here. An instance can be
 * unbound only once: the held target is dropped first, and a second unbind throws.
 */
package ru.alsatia.reception.mayor.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import ru.altarix.mos.reception.R;
import ru.alsatia.reception.photos.view.PhotosView;
import ru.alsatia.reception.tools.ui.CustomSpinner;

public class MayorIdeasNewActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private MayorIdeasNewActivity target;

  public MayorIdeasNewActivity_ViewBinding(MayorIdeasNewActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this constructor runs, or every lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public MayorIdeasNewActivity_ViewBinding(MayorIdeasNewActivity target, View source) {
    this.target = target;

    // The string argument names the field in the error raised when the view is missing or has the
    // wrong type.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'", EditText.class);
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
    target.btnAddPhoto = Utils.findRequiredViewAsType(source, R.id.btnAddPhoto, "field 'btnAddPhoto'", Button.class);
    target.btnSend = Utils.findRequiredViewAsType(source, R.id.btnSend, "field 'btnSend'", Button.class);
    target.photosView = Utils.findRequiredViewAsType(source, R.id.photosView, "field 'photosView'", PhotosView.class);
    target.ivClearTitle = Utils.findRequiredViewAsType(source, R.id.ivClearTitle, "field 'ivClearTitle'", ImageView.class);
    target.ivClearDescription = Utils.findRequiredViewAsType(source, R.id.ivClearDescription, "field 'ivClearDescription'", ImageView.class);
    target.tabsPlace = Utils.findRequiredViewAsType(source, R.id.tabsPlace, "field 'tabsPlace'", TabLayout.class);
    target.rlAddress = Utils.findRequiredViewAsType(source, R.id.rlAddress, "field 'rlAddress'", RelativeLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.flPlaceContainer = Utils.findRequiredViewAsType(source, R.id.flPlaceContainer, "field 'flPlaceContainer'", FrameLayout.class);
    // The last four ids come from ru.alsatia.reception.R rather than the R imported at the top.
    // The inflated layout must therefore hold views with these ids as well.
    target.llSpinners = Utils.findRequiredViewAsType(source, ru.alsatia.reception.R.id.llSpinners, "field 'llSpinners'", LinearLayout.class);
    target.spCanton = Utils.findRequiredViewAsType(source, ru.alsatia.reception.R.id.spCanton, "field 'spCanton'", CustomSpinner.class);
    target.spDistrict = Utils.findRequiredViewAsType(source, ru.alsatia.reception.R.id.spDistrict, "field 'spDistrict'", CustomSpinner.class);
    target.pbSpinners = Utils.findRequiredViewAsType(source, ru.alsatia.reception.R.id.pbSpinners, "field 'pbSpinners'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MayorIdeasNewActivity target = this.target;
    // The target is read into a local and checked before this.target is nulled, so the fields
    // below can still be cleared through the local.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etTitle = null;
    target.etDescription = null;
    target.btnAddPhoto = null;
    target.btnSend = null;
    target.photosView = null;
    target.ivClearTitle = null;
    target.ivClearDescription = null;
    target.tabsPlace = null;
    target.rlAddress = null;
    target.tvAddress = null;
    target.flPlaceContainer = null;
    target.llSpinners = null;
    target.spCanton = null;
    target.spDistrict = null;
    target.pbSpinners = null;
  }
}
