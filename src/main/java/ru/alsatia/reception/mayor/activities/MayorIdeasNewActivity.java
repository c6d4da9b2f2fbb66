/*
 * Collects a new or edited idea (title, description, up to five photos and one of three place
 * modes) and hands it to NewIdeaPresenter to send or save as a draft. onCreate reads the launch
 * extras, builds the tabs and photo controller, fills the form from an existing idea, and then
 * asks the presenter for its template, while FiltersPresenter feeds region lists into
 * onRegionsLoaded. sendIdea copies the form into the presenter and the presenter answers through
 * the NewIdeaView callbacks, which show alerts and finish with a result. The hasChanges flag is
 * set by text, tab and photo events and decides, with checkAllowedToSave, whether leaving with the
 * back button asks to save a draft. The map screen for the address tab is opened from the tab
 * listener and answered in onActivityResult under REQUEST_MAP.
 */
package ru.alsatia.reception.mayor.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.LoaderController;
import ru.alsatia.reception.controllers.MpAc;
import ru.alsatia.reception.createmessage.activities.GetObjectActivity;
import ru.alsatia.reception.extensions.ViewKt;
import ru.alsatia.reception.kit.controllers.KitAC;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.map.model.Region;
import ru.alsatia.reception.mayor.IdeasRegionMaster;
import ru.alsatia.reception.mayor.dialogs.SendIdeaAlertDialog;
import ru.alsatia.reception.mayor.fragments.MayorIdeasListFragment;
import ru.alsatia.reception.mayor.fragments.MayorIdeasOwnedFragment;
import ru.alsatia.reception.mayor.model.Idea;
import ru.alsatia.reception.mayor.mvp.presenters.FiltersPresenter;
import ru.alsatia.reception.mayor.mvp.presenters.NewIdeaPresenter;
import ru.alsatia.reception.mayor.mvp.views.NewIdeaView;
import ru.alsatia.reception.objects.Issue;
import ru.alsatia.reception.photos.view.PhotosView;
import ru.alsatia.reception.photos.view.PhotosViewController;
import ru.alsatia.reception.photos.view.model.AbsPhoto;
import ru.alsatia.reception.photos.view.model.Photo;
import ru.alsatia.reception.profile.model.MRUser;
import ru.alsatia.reception.profile.model.ProfileWarlock;
import ru.alsatia.reception.tools.ui.CustomSpinner;
import ru.alsatia.reception.utils.HandyAlert;
import ru.alsatia.reception.videos.activities.VideoNotifierActivity;

public class MayorIdeasNewActivity extends VideoNotifierActivity implements NewIdeaView {

    private static final int TAB_MOSCOW = 0;
    private static final int TAB_DISTRICT = 1;
    private static final int TAB_ADDRESS = 2;
    private static final String CATEGORY_CODE = "categoryCode";
    public static final String IDEA = "idea";
    public static final int MAX_PHOTOS_COUNT = 5;
    public static final int TITLE_LEN_MIN = 3;
    public static final int TITLE_LEN_MAX = 90;
    public static final int DESCR_LEN_MIN = 10;
    public static final int DESCR_LEN_MAX = 1500;
    /**
     * Request code that onActivityResult uses to tell the address picker's answer apart from photo
     * results, which all go to the photo controller.
     */
    private static final int REQUEST_MAP = 9715;

    @BindView(ru.altarix.mos.reception.R.id.etTitle) EditText etTitle;
    @BindView(ru.altarix.mos.reception.R.id.etDescription) EditText etDescription;
    @BindView(ru.altarix.mos.reception.R.id.btnAddPhoto) Button btnAddPhoto;
    @BindView(ru.altarix.mos.reception.R.id.btnSend) Button btnSend;
    @BindView(ru.altarix.mos.reception.R.id.photosView) PhotosView photosView;
    @BindView(ru.altarix.mos.reception.R.id.tabsPlace) TabLayout tabsPlace;
    @BindView(ru.altarix.mos.reception.R.id.ivClearTitle) ImageView ivClearTitle;
    @BindView(ru.altarix.mos.reception.R.id.ivClearDescription) ImageView ivClearDescription;
    @BindView(ru.altarix.mos.reception.R.id.tvAddress) TextView tvAddress;
    @BindView(ru.altarix.mos.reception.R.id.rlAddress) RelativeLayout rlAddress;
    @BindView(ru.altarix.mos.reception.R.id.flPlaceContainer) FrameLayout flPlaceContainer;
    @BindView(R.id.spDistrict) CustomSpinner spDistrict;
    @BindView(R.id.spCanton) CustomSpinner spCanton;
    @BindView(R.id.llSpinners) LinearLayout llSpinners;
    @BindView(R.id.pbSpinners) ProgressBar pbSpinners;

    /**
     * Category sent to the presenter and the map screen; an idea passed at launch overrides the
     * value from the CATEGORY_CODE extra.
     */
    private String categoryCode;
    private PhotosViewController photosViewController;
    private Idea idea;
    /**
     * Place picked on the map screen, either read from its result or built from its lat, long and
     * address extras; when set, it supplies the coordinates sendIdea sends for the address tab.
     */
    private MpObject object;

    private NewIdeaPresenter presenter;
    private FiltersPresenter filtersPresenter;

    private IdeasRegionMaster ideasRegionMaster;
    /**
     * True when no idea was passed at launch, or after clearAllInput; it decides whether the form
     * is filled from idea and whether edit-only refresh flags and results are set.
     */
    private boolean isNew;
    /**
     * Set by text edits, tab selections, photo changes and photo results; onCreate resets it after
     * filling an existing idea, because the tab selection in bindData already set it.
     */
    private boolean hasChanges = false;

    /**
     * When false, the next selection of the address tab only shows the address row instead of
     * opening the map; the tab listener sets it back to true after using it.
     */
    private boolean shouldTriggerMap = true;


    /**
     * Starts the form empty for the given category; the caller gets the outcome in its
     * onActivityResult with requestCode.
     */
    public static void launch(Activity activity, String categoryCode, int requestCode) {
        Intent starter = new Intent(activity, MayorIdeasNewActivity.class);
        starter.putExtra(CATEGORY_CODE, categoryCode);
        activity.startActivityForResult(starter, requestCode);
    }

    /**
     * Starts the form for editing; the idea travels as its toString text, which obtainArgs parses
     * back as JSON.
     */
    public static void launch(Activity activity, Idea idea, int requestCode) {
        Intent starter = new Intent(activity, MayorIdeasNewActivity.class);
        starter.putExtra(IDEA, idea.toString());
        activity.startActivityForResult(starter, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idea_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setHomeArrow(true);
        setTitle(R.string.mayor_idea_title);
        // Reads categoryCode and idea from the extras. A missing or unparsable IDEA extra throws
        // inside the try and is swallowed, leaving idea null, so isNew becomes true.
        obtainArgs();
        initTabs();
        initPhotoPager();
        query = new Query(this);
        query.setLoader(new LoaderController(this));
        if (!isNew) {
            bindData();
            hasChanges = false;
        }
        initViews();
        presenter = new NewIdeaPresenter(query, this, categoryCode);
        filtersPresenter = new FiltersPresenter<>(query, this);
        String avatarUrl = ProfileWarlock.getUser(this).getAvatar();
        if (avatarUrl != null) {
            presenter.setAvatar(avatarUrl);
        }
        presenter.loadTemplate();
    }

    private void obtainArgs() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(CATEGORY_CODE)) {
                categoryCode = extras.getString(CATEGORY_CODE);
            }
            try {
                // An idea that parses also replaces categoryCode with its own category code.
                idea = new Idea(new JSONObject(extras.getString(IDEA)));
                categoryCode = idea.category.code;
            } catch (JSONException | NullPointerException ignored) {
            }
        }
        isNew = idea == null;
    }

    /**
     * Wires send, clear and change listeners. The button passes itself as the view, so sendIdea
     * treats the click as a real send and validates.
     */
    private void initViews() {
        btnSend.setOnClickListener(this::sendIdea);
        ivClearTitle.setOnClickListener(v -> etTitle.setText(""));
        ivClearDescription.setOnClickListener(v -> etDescription.setText(""));
        ChangesTextWatcher watcher = new ChangesTextWatcher();
        etTitle.addTextChangedListener(watcher);
        etDescription.addTextChangedListener(watcher);
        invalidateSendButton();
    }

    /**
     * The listener is attached before the first tab is selected, so the starting place mode goes
     * through PlaceTabListener and sets the container visibility.
     */
    private void initTabs() {
        tabsPlace.addTab(tabsPlace.newTab().setText(R.string.mayor_tab_moscow));
        tabsPlace.addTab(tabsPlace.newTab().setText(R.string.mayor_tab_district));
        tabsPlace.addTab(tabsPlace.newTab().setText(R.string.mayor_tab_address));
        tabsPlace.addOnTabSelectedListener(new PlaceTabListener());
        tabsPlace.getTabAt(TAB_MOSCOW).select();
    }

    private void initPhotoPager() {
        photosViewController = new PhotosViewController(this, photosView, PhotosViewController.Mode.EDIT);
        photosViewController.setShowAddView(false);
        // Called when the photo list becomes empty or not; it refreshes the pager and the add
        // button and marks the form changed.
        photosViewController.setOnBecameEmpty(isEmpty -> {
            changePagerVisibility();
            return Unit.INSTANCE;
        });
        btnAddPhoto.setOnClickListener(v -> photosViewController.addImage());
    }

    /**
     * Copies the idea into the form. Place id 101 selects the first tab, 102 the district tab, and
     * 103 the address tab; any other value leaves the tab chosen in initTabs.
     */
    private void bindData() {
        etTitle.setText(idea.getName());
        etDescription.setText(idea.getDescription());
        List<Issue.Photo> photos = idea.getPhotos();
        if (photos != null) {
            List<Photo> appPhotos = new ArrayList<>();
            for (Issue.Photo photo : photos) {
                appPhotos.add(new Photo(photo.getValue(), false, AbsPhoto.Origin.URL));
            }
            photosViewController.addPhotos(appPhotos);
        }
        switch (idea.getPlaceId()) {
            case 101:
                tabsPlace.getTabAt(TAB_MOSCOW).select();
                break;
            case 102:
                tabsPlace.getTabAt(TAB_DISTRICT).select();
                break;
            // shouldTriggerMap is cleared first so that restoring the address tab shows the stored
            // address without opening the map screen.
            case 103:
                shouldTriggerMap = false;
                tabsPlace.getTabAt(TAB_ADDRESS).select();
                tvAddress.setText(idea.getAddress());
                break;
        }
    }

    /**
     * A null view means a draft save from the back-button dialog: validation is skipped and the
     * presenter is told isDraft. Only the selected tab's place data is passed, so values from
     * other tabs are not sent.
     */
    private void sendIdea(View view) {
        boolean isDraft = view == null;
        if (isDraft || checkAllowedToSend()) {
            switch (tabsPlace.getSelectedTabPosition()) {
                case TAB_MOSCOW:
                    break;
                case TAB_DISTRICT:
                    presenter.setRegion((Region) spCanton.getSelectedItem());
                    presenter.setDistrict((Region) spDistrict.getSelectedItem());
                    break;
                case TAB_ADDRESS:
                    presenter.setAddress(tvAddress.getText().toString());
                    // Coordinates come from the last map result first, otherwise from the idea
                    // being edited; with neither, no coordinates are set.
                    if (object != null) {
                        presenter.setLatitude(object.getLatitude());
                        presenter.setLongitude(object.getLongitude());
                    } else if (idea != null) {
                        presenter.setLatitude(idea.getLatitude());
                        presenter.setLongitude(idea.getLongitude());
                    }
                    break;
            }
            presenter.setPhotoUrls(photosViewController.getPhotosPaths());
            String title = etTitle.getText().toString();
            presenter.setName(title);
            String description = etDescription.getText().toString();
            presenter.setDescription(description);
            // For an edited idea the id is sent as the draft id, so the presenter acts on that
            // idea rather than creating another.
            if (idea != null) {
                presenter.setDraftId(idea.id);
            }
            presenter.send(isDraft);
        }
    }

    /**
     * Shows the pager only when there is at least one photo and hides the add button once
     * MAX_PHOTOS_COUNT is reached, e.g. 4 photos keeps it shown and 5 hides it.
     */
    private void changePagerVisibility() {
        hasChanges = true;
        int count = photosViewController.getPhotosPaths().size();
        ViewKt.setVisible(photosView, count != 0);
        ViewKt.setVisible(btnAddPhoto, count < MAX_PHOTOS_COUNT);
    }

    /**
     * Opens the object picker for the address tab; its answer returns in onActivityResult under
     * REQUEST_MAP.
     */
    private void openMapForAddress() {
        Intent starter = new Intent(this, GetObjectActivity.class);
        starter.putExtra("CATEGORY_CODE", categoryCode);
        starter.putExtra("MESSAGE_ID", "3301");
        starter.putExtra("MODE", "no_object_list");
        starter.putExtra("CONSTRUCTORS", new String[]{"IDEAS"});
        starter.putExtra("MAYOR_IDEAS", true);
        startActivityForResult(starter, REQUEST_MAP);
    }

    /**
     * Shown after a draft-type send. Choosing both to create another and to stay clears the form
     * for a new idea; any other choice finishes, and switches the list to directions only when
     * stayHere is false.
     */
    private void showNewIdeaDialog(String message) {
        new SendIdeaAlertDialog(this, message, (createAnother, stayHere) -> {
            if (createAnother && stayHere) {
                clearAllInput();
            } else {
                exitAfterSending(!stayHere);
            }
        }).show();
    }

    /**
     * Resets the form to a new idea: the first tab, no photos and no idea, with isNew set back to
     * true, so later sends create a new idea.
     */
    private void clearAllInput() {
        tvAddress.setText("");
        etTitle.setText("");
        etDescription.setText("");
        tabsPlace.getTabAt(TAB_MOSCOW).select();
        photosViewController.clear();
        changePagerVisibility();
        idea = null;
        isNew = true;
    }

    // Too many capital or Latin characters, or no letters at all
    private boolean isInputInvalid(String input) {
        int length = input.length();
        if (length == 0) {
            return false;
        }
        int letterCount = 0;
        int uppercaseCount = 0;
        for (char symbol : input.toCharArray()) {
            if (Character.isUpperCase(symbol) || isLatinLetter(symbol)) {
                uppercaseCount++;
            }
            if (Character.isLetter(symbol)) {
                letterCount++;
            }
        }
        double uppercaseRatio = uppercaseCount / (double) input.length();
        return uppercaseRatio >= .3 || letterCount == 0;
    }

    private boolean isLatinLetter(char symbol) {
        return Character.UnicodeBlock.BASIC_LATIN.equals(Character.UnicodeBlock.of(symbol)) && !Character.isDigit(symbol);
    }

    /**
     * Checks run in order and stop at the first failure, which is shown as an alert crouton after
     * older croutons are cancelled. Lengths are only checked against the minimums; the maximum
     * constants are not used here.
     */
    private boolean checkAllowedToSend() {
        Crouton.cancelAllCroutons();
        String title = etTitle.getText().toString();
        if (title.length() < TITLE_LEN_MIN) {
            Crouton.makeText(this, R.string.mayor_enter_title, Style.ALERT).show();
            return false;
        }
        if (isInputInvalid(title)) {
            Crouton.makeText(this, R.string.mayor_title_too_many_chars, Style.ALERT).show();
            return false;
        }
        String descr = etDescription.getText().toString();
        if (descr.length() < DESCR_LEN_MIN) {
            Crouton.makeText(this, R.string.mayor_enter_description, Style.ALERT).show();
            return false;
        }
        if (isInputInvalid(descr)) {
            Crouton.makeText(this, R.string.mayor_descr_too_many_chars, Style.ALERT).show();
            return false;
        }
        switch (tabsPlace.getSelectedTabPosition()) {
            case TAB_MOSCOW:
                break;
            case TAB_DISTRICT:
                // A stub canton means nothing real was chosen in the spinner, so the district mode
                // cannot be sent.
                Region canton = (Region) spCanton.getSelectedItem();
                if (canton.isStub()) {
                    Crouton.makeText(this, R.string.mayor_region_not_selected, Style.ALERT).show();
                    return false;
                }
                break;
            case TAB_ADDRESS:
                if (tvAddress.getText().length() == 0) {
                    Crouton.makeText(this, R.string.mayor_address_not_specified, Style.ALERT).show();
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Decides whether leaving should offer a draft save. An existing idea with no changes never
     * asks. Otherwise it asks unless the form is empty: no title, no description, no photos, an
     * address that is empty for a new idea (or differs from the stored one when editing), and no
     * unsaved district change.
     */
    private boolean checkAllowedToSave() {
        IdeasRegionMaster master = ideasRegionMaster;
        // Changes made in the region spinners are not seen by the watchers, so they are pulled
        // from the region master, and only when the district tab is selected.
        if (master != null && tabsPlace.getSelectedTabPosition() == TAB_DISTRICT) {
            if (master.hasChanges()) {
                hasChanges = true;
            }
        }
        if (!isNew && !hasChanges) {
            return false;
        }
        String title = etTitle.getText().toString();
        String descr = etDescription.getText().toString();
        int photosCount = photosViewController.getPhotosPaths().size();
        boolean result = TextUtils.isEmpty(title)
                && TextUtils.isEmpty(descr)
                && photosCount <= 0;
        if (idea == null) {
            result = result && TextUtils.isEmpty(tvAddress.getText());
        } else {
            result = result && !tvAddress.getText().toString().equals(idea.address);
        }
        result = result && (tabsPlace.getSelectedTabPosition() != TAB_DISTRICT || !hasChanges);
        return !result;
    }

    @Override
    public void onRegionsLoaded(List<Region> regions, List<Region> cantons) {
        ideasRegionMaster = new IdeasRegionMaster(this, spCanton, spDistrict, regions, cantons);
        if (!isNew)  {
            if (idea == null || idea.getPlaceId() == 102) {
                if (idea != null) {
                    ideasRegionMaster.setDefaults(idea.getRegion(), idea.getDistrict());
                }
                return;
            }
        }
        MRUser user = ProfileWarlock.getUser(this);
        ideasRegionMaster.setDefaults(user.getOkrug(), user.getRaion());
    }

    @Override
    public void onRegionsLoaded(List<Region> regions) {
        ideasRegionMaster = new IdeasRegionMaster(this, spCanton, spDistrict, regions);
        if (!isNew) {
            if (idea == null || idea.getPlaceId() == 102) {
                if (idea != null) {
                    ideasRegionMaster.setDefaults(idea.getRegion(), idea.getDistrict());
                }
            } else {
                MRUser user = ProfileWarlock.getUser(this);
                ideasRegionMaster.setDefaults(user.getOkrug(), user.getRaion());
            }
        } else {
            MRUser user = ProfileWarlock.getUser(this);
            ideasRegionMaster.setDefaults(user.getOkrug(), user.getRaion());
        }
        if (filtersPresenter.getView() == null) {
            filtersPresenter = new FiltersPresenter<>(query, this);
        }
        ideasRegionMaster.onRegionsLoaded(regions);
    }

    @Override
    public void onDistrictsLoaded(List<Region> districts) {
        ideasRegionMaster.onDistrictsLoaded(districts);
    }

    /**
     * Called by the region helper when a region is picked; the result comes back through
     * onDistrictsLoaded.
     */
    public void loadDistricts(int regionId) {
        filtersPresenter.loadDistricts(regionId);
    }

    @Override
    public void onIdeaSent(String ideaId, String message, String dialogText, boolean isDraft) {
        MayorIdeasOwnedFragment.needToRefreshSent = true;
        if (!isNew) {
            MayorIdeasOwnedFragment.needToRefreshDrafts = true;
        }
        Log.i("NewIdea", "idea sent. sent = " + MayorIdeasOwnedFragment.needToRefreshSent);
        Log.i("NewIdea", "idea sent. draft = " + MayorIdeasOwnedFragment.needToRefreshDrafts);
        if (isFinishing()) {
            return;
        }
        if (message == null) {
            message = getString(R.string.mayor_thanks_for_proposition);
        }
        if (isDraft) {
            showNewIdeaDialog(dialogText);
        } else {
            new HandyAlert().setMessage(message).showAlert(this, () -> {
                exitAfterSending(false);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * The static flag tells the ideas list whether to switch to directions. An edited idea is
     * returned in the result as its JSON text; a new idea returns only RESULT_OK.
     */
    private void exitAfterSending(boolean moveToDirections) {
        MayorIdeasListFragment.needToSwitchToDirections = moveToDirections;
        if (!isNew && idea != null) {
            Intent data = new Intent();
            data.putExtra(IDEA, idea.toString());
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onDraftSaved() {
        MayorIdeasOwnedFragment.needToRefreshDrafts = true;
        Log.i("NewIdea", "draft sent. drafts = " + MayorIdeasOwnedFragment.needToRefreshDrafts);
        new HandyAlert().setMessage(R.string.mayor_draft_saved).showAlert(this, () -> {
            setResult(RESULT_OK);
            MayorIdeasNewActivity.super.onBackPressed();
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the photo controller can continue a camera or gallery request that needed a
        // permission.
        photosViewController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onUploadingError() {
        onStopLoading();
        new HandyAlert().setMessage(R.string.upload_photo_error).showAlert(this);
    }

    @Override
    public void onStartLoading() {
        getLoaderController().show();
    }

    @Override
    public void onStopLoading() {
        getLoaderController().hide();
    }

    @Override
    public void onShowError(String message) {
        new HandyAlert().setMessage(message).showAlert(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photosViewController.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MAP) {
            if (resultCode == RESULT_OK) {
                // Assumes a RESULT_OK from the map always carries extras.
                object = data.getExtras().getParcelable("OBJECT");
                if (object != null && !TextUtils.isEmpty(object.getAddress())) {
                    tvAddress.setText(object.getAddress());
                    selectAddressForShow();
                } else {
                    double lat = data.getDoubleExtra("lat", 0);
                    double lng = data.getDoubleExtra("long", 0);
                    String address = data.getStringExtra("address");
                    if (!TextUtils.isEmpty(address) && lat != 0 && lng != 0) {
                        object = new MpObject();
                        object.setAddress(address);
                        object.setLatitude(lat);
                        object.setLongitude(lng);
                        tvAddress.setText(address);
                        selectAddressForShow();
                    } else {
                        tabsPlace.getTabAt(TAB_MOSCOW).select();
                        tvAddress.setText("");
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                tabsPlace.getTabAt(TAB_MOSCOW).select();
                tvAddress.setText("");
            }
        } else {
            // Any result that is not from the map is treated as a photo result; only RESULT_OK
            // marks the form changed.
            changePagerVisibility();
            if (resultCode == RESULT_OK) {
                hasChanges = true;
            }
        }
    }

    /**
     * Selecting the address tab here must not reopen the map, so the flag is lowered around the
     * selection and raised again in case the listener did not run.
     */
    private void selectAddressForShow() {
        shouldTriggerMap = false;
        tabsPlace.getTabAt(TAB_ADDRESS).select();
        shouldTriggerMap = true;
    }

    @Override
    public void onBackPressed() {
        if (getAC().onBackPressed()) {
            return;
        }
        if (checkAllowedToSave()) {
            new HandyAlert().setMessage(R.string.mayor_save_draft).showConfirm(this,
                    saveDraft -> {
                        if (saveDraft) {
                            sendIdea(null);
                        } else {
                            MayorIdeasNewActivity.super.onBackPressed();
                        }
                        return Unit.INSTANCE;
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public KitAC initActivityController() {
        return new MpAc(this);
    }

    /**
     * Only checks that both fields are non-empty; the length and character rules are applied when
     * the button is pressed.
     */
    private void invalidateSendButton() {
        btnSend.setEnabled(etTitle.getText().length() != 0 && etDescription.getText().length() != 0);
    }

    /**
     * Switches the place container between the hidden, spinner and address layouts. Every
     * selection, even one made by code, marks the form changed.
     */
    private class PlaceTabListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            hasChanges = true;
            switch (tab.getPosition()) {
                case TAB_MOSCOW:
                    flPlaceContainer.setVisibility(View.GONE);
                    break;
                case TAB_DISTRICT:
                    flPlaceContainer.setVisibility(View.VISIBLE);
                    rlAddress.setVisibility(View.GONE);
                    llSpinners.setVisibility(View.VISIBLE);
                    break;
                case TAB_ADDRESS:
                    flPlaceContainer.setVisibility(View.VISIBLE);
                    rlAddress.setVisibility(View.VISIBLE);
                    llSpinners.setVisibility(View.GONE);
                    // Opening the map here is what makes choosing the address tab start the
                    // picker; a lowered flag skips it once and is then reset.
                    if (shouldTriggerMap) {
                        openMapForAddress();
                    } else {
                        shouldTriggerMap = true;
                    }
                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            onTabSelected(tab);
        }
    }

    /**
     * One watcher serves both the title and the description: any edit marks the form changed and
     * updates the send button.
     */
    private class ChangesTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            hasChanges = true;
            invalidateSendButton();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
