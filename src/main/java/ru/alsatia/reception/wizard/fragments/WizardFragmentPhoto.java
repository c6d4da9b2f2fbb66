/*
 * Shows a wizard step where the user attaches photos to a stored message, and decides whether the
 * wizard may move past it. The creation arguments fix the message id and two flags.
 * onActivityCreated connects a PhotosViewController to the PhotosView, makes photo removal delete
 * the database row, and restarts a loader whose cursor fills the controller with the stored
 * photos. Both the loader result and the controller's empty/non-empty reports go through
 * changePagerVisibility, which keeps isPhotoAdded current for the next button and isAble2MoveNext.
 * Picker results arrive in onActivityResult and are saved back under the same message id.
 */
package ru.alsatia.reception.wizard.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.kit.activities.BaseActivity;
import ru.alsatia.reception.photos.view.PhotosView;
import ru.alsatia.reception.photos.view.PhotosViewController;
import ru.alsatia.reception.tools.ThumbToImage;

public class WizardFragmentPhoto extends WizardPageFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Category codes for which the tvNotPublic hint is shown; shouldShowHint checks the loaded
     * message's category against this list.
     */
    private static final String[] SHOW_HINT_CODES = new String[]{"yard_43", "road_30"};

    /**
     * Loader id for the photo cursor; it is kept separate from MESSAGE_LOADER_ID so the two
     * loaders do not replace each other in the activity's LoaderManager.
     */
    public static int LOAD_MESSAGE_PHOTO = 324;
    public static int MESSAGE_LOADER_ID = 2921;

    private static String MESSAGE_ID = "message_id";
    private static String REQUIRED = "required";
    private static String CERTAINLY_REQUIRED = "certainlyRequired";

    private String messageId;
    private Cursor message;

    /**
     * The step counts as required only when both flags are true; see isStepRequired.
     */
    boolean stepIsRequired;
    boolean stepIsCertainlyRequired;
    /**
     * Set only by changePagerVisibility, so it tracks whether the controller currently holds any
     * photos, not only whether one was ever added.
     */
    private boolean isPhotoAdded;

    private static final int PHOTO_CODE = 45000;
    private PhotosViewController photosViewController;

    private PhotosView photosView;
    private View tvAddFoto;

    private String categoryCode;

    /**
     * Both flags are false, so the step is optional.
     */
    public static WizardFragmentPhoto newInstance(String messageId) {
        return newInstance(messageId, false, false);
    }

    /**
     * certainlyRequired is fixed to true, so with this overload the required argument alone
     * decides: (id, true) gives a required step and (id, false) an optional one.
     */
    public static WizardFragmentPhoto newInstance(String messageId, boolean required) {
        return newInstance(messageId, required, true);
    }

    public static WizardFragmentPhoto newInstance(String messageId, boolean required, boolean certainlyRequired) {
        Bundle args = new Bundle();
        args.putString(MESSAGE_ID, messageId);
        args.putBoolean(REQUIRED, required);
        args.putBoolean(CERTAINLY_REQUIRED, certainlyRequired);
        WizardFragmentPhoto result = new WizardFragmentPhoto();
        result.setArguments(args);
        return result;
    }

    @Override
    public String getMessageId() {
        return messageId;
    }

    @Override
    public void setUiMessageData(Cursor cursor) {
        try {
            MessageTool messageTool = new MessageTool(cursor);
            if (messageTool.first()) {
                categoryCode = messageTool.getCategoryCode();
                View view = getView();
                if (view != null) {
                    view.findViewById(R.id.tvNotPublic).setVisibility(shouldShowHint() ? View.VISIBLE : View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLoaderId() {
        return MESSAGE_LOADER_ID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment arguments survive re-creation, so the id and flags are read back here rather
        // than passed to a constructor.
        messageId = getArguments().getString(MESSAGE_ID);
        stepIsRequired = getArguments().getBoolean(REQUIRED);
        stepIsCertainlyRequired = getArguments().getBoolean(CERTAINLY_REQUIRED);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the page visible in the wizard contributes an options menu, which keeps hidden
        // pages from adding their next button.
        setHasOptionsMenu(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = null;
        result = inflater.inflate(R.layout.mr_fragment_wizard_photo, null);
        photosView = (PhotosView) result.findViewById(ru.altarix.mos.reception.R.id.photosView);
        tvAddFoto = result.findViewById(R.id.tvAddFoto);
        tvAddFoto.setOnClickListener(this);
        return result;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Clearing first drops items left by other pages before menu_next is inflated.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        getActivity().getMenuInflater().inflate(R.menu.menu_next, menu);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base call starts the message loader, which later delivers the category code to
        // setUiMessageData.
        super.onActivityCreated(savedInstanceState);
        h.setFont(activity, getView());
        setHasOptionsMenu(true);
        message = DbSelectorData.init.findMessageById(messageId);
        activity = (BaseActivity) getActivity();
        photosView.setPhotoRemoveListener(deletedPhoto -> {
            DbSelectorData.init.deleteMessagePhoto(messageId, deletedPhoto.getPhoto().replace("file://", ""));
            return Unit.INSTANCE;
        });
        photosViewController = new PhotosViewController(this, photosView, PhotosViewController.Mode.EDIT);
        // When the last photo is removed, isPhotoAdded becomes false, so a required step blocks
        // the next button again.
        photosViewController.setOnBecameEmpty(empty -> {
            changePagerVisibility(!empty);
            return Unit.INSTANCE;
        });
        // restartLoader discards any earlier photo loader with this id and queries again, so the
        // controller is filled from the current database state.
        activity.getSupportLoaderManager().restartLoader(LOAD_MESSAGE_PHOTO, null, this);
    }

    @Override
    public boolean isStepRequired() {
        // Example: newInstance(id, true, false) gives false here, so that step can be skipped
        // despite required being true.
        return stepIsCertainlyRequired && stepIsRequired;
    }

    @Override
    public boolean isAble2MoveNext() {
        if (isStepRequired()) {
            return isPhotoAdded;
        } else {
            return super.isAble2MoveNext();
        }
    }

    private boolean shouldShowHint() {
        // contains on a null categoryCode returns false, so the hint stays hidden until a message
        // with a listed code is loaded.
        ArrayList<String> codes = new ArrayList<>(Arrays.asList(SHOW_HINT_CODES));
        return codes.contains(categoryCode);
    }

    @Override
    public void showUnableMoveNextMessage() {
        Crouton.makeText(activity, R.string.error_photo_add, Style.ALERT).show();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return DbSelectorData.init.getPhotoLoader(messageId);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The emptiness of the controller's paths after loading decides both visibility and
        // isPhotoAdded.
        photosViewController.addPhotosFromDb(data);
        changePagerVisibility(!photosViewController.getPhotosPaths().isEmpty());
    }

    private void changePagerVisibility(boolean hasPhotos) {
        // The photos view and the add button get opposite flags, so exactly one of them is
        // requested visible at a time.
        isPhotoAdded = hasPhotos;
        h.setVisibleGone(!hasPhotos, photosView);
        h.setVisibleGone(isPhotoAdded, tvAddFoto);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onClick(View v) {
        photosViewController.addImage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photosViewController != null) {
            photosViewController.onActivityResult(requestCode, resultCode, data);
            photosViewController.savePhotosToDb(messageId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        photosViewController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_menu_next) {
            // Pending alerts and any enlarged image are closed before the check, so a new alert
            // does not stack on an old one.
            Crouton.cancelAllCroutons();
            ThumbToImage.closeBigImage(getView());
            if (isStepRequired() && !isPhotoAdded) {
                showUnableMoveNextMessage();
                // Returning true consumes the click, so the page does not advance.
                return true;
            }
            moveToNextPage();
            return true;
        }
        // Other items return false so the activity can handle them.
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // After the base class clears the toolbar subtitle, only the next item is left shown and
        // the title is set for this step.
        hideMenuItemsExcept(menu, R.id.item_menu_next);
        activity.setTitle(R.string.select_photo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // message was loaded by findMessageById in onActivityCreated; it is closed here because
        // this fragment owns that cursor.
        if (message != null) {
            message.close();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Only closes an open photo viewer. This does not call the base class, so back on this
        // page never steps the wizard to the previous page.
        return photosViewController != null && photosViewController.closeIfOpen();
    }
}
