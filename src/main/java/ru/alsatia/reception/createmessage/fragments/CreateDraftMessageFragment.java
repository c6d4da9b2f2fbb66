/*
 * Shows and edits a draft message as a wizard step. The message row, and then its photos, are
 * loaded from the local DB by two chained loaders: the message loader starts in onActivityCreated,
 * the photo loader only after the message has loaded, and both are destroyed in onDestroyView. For
 * new messages in listed categories it summarizes chosen attributes passed in the arguments.
 * Clicks open the attribute, description or category screens, and a successful category change
 * closes the host with RESULT_OK. As a WizardFragmentSend it supplies a presenter and a
 * MessageCheckFields checker built from inherited state. After a send it shows the server's
 * message or finishes.
 */
package ru.alsatia.reception.createmessage.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.util.ArrayUtils;

import java.util.ArrayList;

import kotlin.Unit;

import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.createmessage.activities.AddAttributesActivity;
import ru.alsatia.reception.createmessage.activities.AddDescriptionActivity;
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity;
import ru.alsatia.reception.createmessage.activities.CreatePrecedingMessageActivity;
import ru.alsatia.reception.createmessage.activities.CreateRejectedMessageActivity;
import ru.alsatia.reception.createmessage.classifier.categories.CategoriesActivity;
import ru.alsatia.reception.createmessage.mvp.presenter.CreateMessagePresenterCompl;
import ru.alsatia.reception.createmessage.mvp.view.CreateMessageView;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.mymessages.model.Attribute;
import ru.alsatia.reception.tools.DrunkParams;
import ru.alsatia.reception.tools.MessageCheckFields;
import ru.alsatia.reception.utils.HandyAlert;
import ru.alsatia.reception.wizard.IWizardStepHelper;

public class CreateDraftMessageFragment extends WizardFragmentSend implements View.OnClickListener, CreateMessageView, IWizardStepHelper, BaseKitActivity.OnFragmentHomeListener {

    /**
     * Request code for the category screen; a RESULT_OK reply makes onActivityResult close the
     * host activity.
     */
    public static final int REQUEST_CHANGE_THEME = 2434;
    /**
     * Only attributes with these ids are written into the tvAttrs summary.
     */
    public static final String[] ATTRIBUTES_TO_SHOW =
            {"DEFECT_CATEGORY_NAME", "DEFECT_NAME", "ENTRANCE_NUM", "FLOOR_NUM", "FLAT"};
    /**
     * Category codes for which the attribute summary is built, and only when isNewMessage is true.
     */
    public static final String[] CODES_WITH_ATTRIBUTES = {"mkd_57"};
    private boolean isNewMessage;
    /**
     * Started by the message loader under id 23135; once photos are added, llBody is made visible
     * if it was not already.
     */
    LoaderManager.LoaderCallbacks<Cursor> photoLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return DbSelectorData.init.getPhotoLoader(messageId);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            photosViewController.addPhotosFromDb(data);
            if (llBody.getVisibility() != View.VISIBLE) {
                h.setVisible(llBody);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    LoaderManager.LoaderCallbacks<Cursor> messageLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // With no messageId, the loader is created without an id.
            if (messageId != null) {
                return DbSelectorData.init.getMessageCursorLoaderById(messageId);
            } else {
                return DbSelectorData.init.getMessageCursorLoader();
            }
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The cursor is moved to its first row before setUiMessageData reads it; the photo
            // loader starts only while an activity is attached.
            data.moveToFirst();
            setUiMessageData(data);
            if (activity != null) {
                activity.getSupportLoaderManager().initLoader(23135, null, photoLoaderCallback);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * Shorter overloads: messageId defaults to null and isNewMessage to false.
     */
    public static CreateDraftMessageFragment newInstance(String categoryCode, Bundle extras) {
        return newInstance(null, categoryCode, extras);
    }

    public static CreateDraftMessageFragment newInstance(String messageId, String categoryCode, Bundle extras) {
        return newInstance(messageId, categoryCode, false, extras);
    }

    /**
     * A null extras bundle is replaced, so the arguments are never null. isNewMessage is kept in a
     * field and also in the arguments bundle.
     */
    public static CreateDraftMessageFragment newInstance(String messageId, String categoryCode, boolean isNewMessage, Bundle extras) {

        CreateDraftMessageFragment newFragment = new CreateDraftMessageFragment();

        if (extras == null)
            extras = new Bundle();

        // These keys are added to the caller's own bundle object when one is passed in.
        extras.putString("categoryCode", categoryCode);
        extras.putString("message_id", messageId);

        newFragment.setArguments(extras);
        // Called after setArguments so that the flag is also written into the bundle, from which
        // onCreate reads it back.
        newFragment.setIsNewMessage(isNewMessage);

        return newFragment;
    }

    @Override
    protected CreateMessagePresenterCompl getMessagePresenter() {
        // A new presenter is built on each call from the field values current at that time.
        return  new CreateMessagePresenterCompl(this, categoryCode, messageId, this.template,
                this.precedingId, this.isReject, isNewMessage, rejectedNumber,
                messageT, userRate, query, activity);
    }

    @Override
    protected MessageCheckFields getCheckerField() {
        // Null until templateHelper exists. RATE is set only for a non-zero rate, and isPrecendent
        // is true only for a preceding id that is not a reject; for example, precedingId "7" with
        // isReject false gives true.
        if (templateHelper == null){
            return null;
        }
        MessageCheckFields fl = new MessageCheckFields(activity, messageId, templateHelper.getAttributes());
        if (this.userRate != 0) {
            fl.setAttributeValue("RATE", String.valueOf(userRate));
        }
        fl.isPrecendent(precedingId != null && !isReject);
        return fl;
    }



    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
        // Writing into the arguments lets the flag survive re-creation, because onCreate reads it
        // back.
        if (getArguments() != null) {
            getArguments().putBoolean("isNewMessage", isNewMessage);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Read before super.onCreate so that the flag is restored first; when the key is
            // absent, the current field value is kept.
            isNewMessage = getArguments().getBoolean("isNewMessage", isNewMessage);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity.setOnFragmentHomeListener(this);

        // Registered on the activity's loader manager under id 23134, so onDestroyView has to
        // destroy it explicitly.
        activity.getSupportLoaderManager().initLoader(23134, null, messageLoaderCallback);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful category change marks the host activity RESULT_OK and backs out of it.
        if (requestCode == REQUEST_CHANGE_THEME && resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK);
            activity.onBackPressed();
        }
    }

    @Override
    protected void setUiMessageData(Cursor messageData) {
        super.setUiMessageData(messageData);
        // Example: attributes FLAT and COLOR with code mkd_57 on a new message give only "FLAT's
        // name - value" followed by a blank line. If nothing matches, or the list is null or
        // empty, tvAttrs is left untouched.
        if (isNewMessage && ArrayUtils.contains(CODES_WITH_ATTRIBUTES, categoryCode)) {
            ArrayList<Attribute> attributes = getArguments()
                    .getParcelableArrayList(CreateRejectedMessageActivity.ATTRIBUTES);
            if (attributes == null || attributes.isEmpty()) return;
            StringBuilder builder = new StringBuilder();
            for (Attribute attribute : attributes) {
                if (ArrayUtils.contains(ATTRIBUTES_TO_SHOW, attribute.getId())) {
                    builder.append(attribute.getName());
                    builder.append(" - ");
                    builder.append(attribute.getValue());
                    builder.append("\n\n");
                }
            }
            if (builder.length() != 0) {
                tvAttrs.setText(builder.toString());
                tvAttrs.setVisibility(View.VISIBLE);
            }
        } else {
            // For any other message or category the summary is cleared and hidden.
            tvAttrs.setText("");
            tvAttrs.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Both search items are hidden; each lookup is null-checked because the menu might not
        // contain it.
        MenuItem item = menu.findItem(R.id.action_search);
        if (item != null) item.setVisible(false);

        item = menu.findItem(R.id.ic_menu_search);
        if (item != null) item.setVisible(false);

        activity.setTitle(R.string.new_message_header);
    }

    public void openWizardPageOutside(Class<? extends BaseKitActivity> page, Bundle args) {
        Intent intent = new Intent(activity, page);
        intent.putExtras(args);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The bundle is built before the id check, so templateHelper and template have to be set
        // before any click reaches this method, including clicks passed on to super.
        Bundle b = new Bundle();
        b.putString("message_id", messageId);
        b.putBoolean("isRequired", templateHelper.isDescriptionRequired());
        b.putBoolean("isSignal", template.isSignal());
        b.putBoolean("certainlyRequired", templateHelper.isDescriptionCertainlyRequired());
        int i = v.getId();
        if (i == R.id.ctvAttributes) {
            openWizardPageOutside(AddAttributesActivity.class, b);

        } else if (i == ru.altarix.mos.reception.R.id.ctvDescription) {
            openWizardPageOutside(AddDescriptionActivity.class, b);
        } else if (i == R.id.tvChangeCategory) {
            // The category screen's inputs go through DrunkParams rather than the intent: reject
            // number, preceding id and the message's UNOM.
            DrunkParams.getInstance().addParam("reject_number", rejectedNumber);
            DrunkParams.getInstance().addParam("preceding_id", precedingId);
            DrunkParams.getInstance().addParam(CreatePrecedingMessageActivity.UNOM, messageT.getUnom());
            CategoriesActivity.Companion.launchForResult(activity, REQUEST_CHANGE_THEME);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onMessageSendFinished(JSONObject obj) {
        super.onMessageSendFinished(obj);

        // A response with a "message" key shows the dialog; a null response or one without the key
        // finishes the activity at once.
        if (obj != null && obj.has("message")) {
            showServerDialogSuccess(obj);
        } else {
            activity.finish();
        }
    }

    /**
     * Saves the controller's photos under messageId, and does nothing before the controller
     * exists.
     */
    public void invalidatePhotos() {
        if (photosViewController != null) {
            photosViewController.savePhotosToDb(messageId);
        }
    }

    protected void showServerDialogSuccess(final JSONObject obj) {
        // Missing keys give an empty string and false through the org.json opt methods.
        String message = obj.optString("message");
        final boolean canReportOtherProblem = obj.optBoolean("can_report_other_problem");
        new HandyAlert().setMessage(message).setCancelable(false).
                showAlert(activity, () -> {
            if (canReportOtherProblem) {
                showServerDialogPrompt(obj);
            } else {
                ((BaseKitActivity) activity).finish();
            }
            // The callback is a Kotlin function type, so the lambda returns Unit.
            return Unit.INSTANCE;
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both loaders live on the activity's manager, so they are destroyed with this view;
        // otherwise they would keep calling into this fragment.
        activity.getSupportLoaderManager().destroyLoader(23135);
        activity.getSupportLoaderManager().destroyLoader(23134);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity != null) {
            // The activity is set to RESULT_OK here whether or not the message was sent; the sent
            // state goes separately to CreateNewMessageActivity.
            activity.setResult(Activity.RESULT_OK);
            if (activity instanceof CreateNewMessageActivity) {
                ((CreateNewMessageActivity) activity).setMessageSent(successfullySended);
            }
        }
    }

    @Override
    public boolean onHomePressed() {
        // The Home button is handled by the inherited onBackPressed, and its return value is
        // passed back.
        return onBackPressed();
    }
}
