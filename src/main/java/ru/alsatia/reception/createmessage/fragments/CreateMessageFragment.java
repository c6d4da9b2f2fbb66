/*
 * Hosts the final send step of the message wizard and fills its screen from the local database. On
 * activity creation it starts the message loader, and only when that load finishes does it start
 * the photo loader, so photos are always added after the message data has been applied. Clicks on
 * the category, description and attributes views either pass values back through DrunkParams and
 * close the activity, or open a separate editing activity with a shared bundle. After a send, the
 * server's JSON reply decides whether a dialog is shown and whether the activity closes. Both
 * loaders are destroyed with the view.
 */
package ru.alsatia.reception.createmessage.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import kotlin.Unit;

import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.createmessage.activities.AddAttributesActivity;
import ru.alsatia.reception.createmessage.activities.AddDescriptionActivity;
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity;
import ru.alsatia.reception.createmessage.activities.CreatePrecedingMessageActivity;
import ru.alsatia.reception.createmessage.mvp.view.CreateMessageView;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.objects.Issue;
import ru.alsatia.reception.timeline.TimeLineController;
import ru.alsatia.reception.timeline.activities.TimeLineBaseActivity;
import ru.alsatia.reception.timeline.model.TimeLineStep;
import ru.alsatia.reception.tools.DrunkParams;
import ru.alsatia.reception.tools.hs;
import ru.alsatia.reception.utils.HandyAlert;
import ru.alsatia.reception.wizard.IWizardStepHelper;
import ru.alsatia.reception.wizard.fragments.WizardFragmentDescription;

public class CreateMessageFragment extends WizardFragmentSend implements View.OnClickListener, CreateMessageView, IWizardStepHelper,
        BaseKitActivity.OnFragmentHomeListener {

    /**
     * Loads the photos for messageId and then makes the body visible, even when the cursor is
     * null, so the screen is not left hidden after the photo load.
     */
    LoaderManager.LoaderCallbacks<Cursor> photoLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return DbSelectorData.init.getPhotoLoader(messageId);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data != null) photosViewController.addPhotosFromDb(data);
            if (llBody.getVisibility() != View.VISIBLE) h.setVisible(llBody);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };
    /**
     * Chooses its query by whether the fragment was opened for an existing message (by id) or for
     * a new one (by categoryCode).
     */
    public LoaderManager.LoaderCallbacks<Cursor> messageLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (messageId != null) {
                return DbSelectorData.init.getMessageCursorLoaderById(messageId);
            } else {
                return DbSelectorData.init.getMessageCursorLoader(categoryCode);
            }
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // The cursor is moved to its first row before setUiMessageData reads it; the photo
            // loader starts only after this point.
            data.moveToFirst();
            setUiMessageData(data);
            if (activity != null) {
                ((BaseKitActivity) activity).getSupportLoaderManager().initLoader(23135, null, photoLoaderCallback);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    /**
     * Creates a fragment for a new message: it passes a null messageId, which later makes the
     * message loader query by category.
     */
    public static CreateMessageFragment newInstance(String categoryCode, Bundle args) {
        return newInstance(null, categoryCode, args);
    }

    /**
     * Stores both keys in the given bundle, or in a new one when it is null. A null messageId is
     * stored as a null value under "message_id".
     */
    public static CreateMessageFragment newInstance(String messageId, String categoryCode, Bundle arg) {
        CreateMessageFragment f = new CreateMessageFragment();
        if (arg == null) {
            arg = new Bundle();
        }
        arg.putString("categoryCode", categoryCode);
        arg.putString("message_id", messageId);
        f.setArguments(arg);
        // Drops "rootCategoryGroup" from the same bundle object that was just set as the
        // arguments.
        arg.remove("rootCategoryGroup");
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setOnFragmentHomeListener(this);
        // The message loader id here must stay equal to the one destroyed in onDestroyView.
        activity.getSupportLoaderManager().initLoader(23134, null, messageLoaderCallback);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Leaves only the send item visible in the menu.
        hs.hideMenuItemsExcept(menu, R.id.menu_send);
        activity.setTitle(R.string.new_message_header);
    }

    /**
     * Starts the given activity with every key of args copied into the intent extras.
     */
    public void openWizardPageOutside(Class<? extends BaseKitActivity> clazz, Bundle args) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtras(args);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until templateHelper is set, because the bundle below reads its
        // description flags.
        if (templateHelper == null) return;
        Bundle b = new Bundle();
        b.putString("message_id", messageId);
        b.putBoolean("isRequired", templateHelper.isDescriptionRequired());
        b.putBoolean("isSignal", template.isSignal());
        b.putBoolean("certainlyRequired", templateHelper.isDescriptionCertainlyRequired());

        switch (v.getId()) {
            case R.id.tvChangeCategory:
                // Values for the previous screen are handed over through the DrunkParams singleton
                // before this activity is closed.
                DrunkParams.getInstance().addParam("reject_number", rejectedNumber);
                DrunkParams.getInstance().addParam("preceding_id",precedingId);
                DrunkParams.getInstance().addParam(CreatePrecedingMessageActivity.UNOM,messageT.getUnom());
                activity.finish();
                break;
            // The bundle built above is passed to both the description and the attributes screens.
            case ru.altarix.mos.reception.R.id.ctvDescription:
                openWizardPageOutside(AddDescriptionActivity.class, b);
                break;
            case R.id.ctvAttributes:
                openWizardPageOutside(AddAttributesActivity.class, b);
                break;
            default:
                super.onClick(v);
                break;
        }
    }
    /**
     * Works only when the hosting activity is a TimeLineBaseActivity; any other host fails the
     * cast.
     */
    private TimeLineController getTimeLineSingleton() {
        return ((TimeLineBaseActivity) activity).getTimeLineController();
    }
    /**
     * Prefers the PARK_DISTRICT step and falls back to the ADDRESS step. For example, if
     * PARK_DISTRICT sits at position 2, the wizard moves to page 2. If neither step exists, a
     * description fragment is inserted at position 3 under the ADDRESS type, and the wizard then
     * moves to page 3.
     */
    private void changeObject() {
        // change park object & district
        int object = getTimeLineSingleton().getStepPosition(TimeLineStep.TimeLineStepType.PARK_DISTRICT);
        if (object == -1) {
            object = getTimeLineSingleton().getStepPosition(TimeLineStep.TimeLineStepType.ADDRESS);
        }
        if (object != -1) {
            getWizardController().moveToPage(object);
        } else {
            getTimeLineSingleton().addFragmentToPos(super.wizardController,
                    TimeLineStep.TimeLineStepType.ADDRESS,
                    WizardFragmentDescription.newInstance(messageId,
                            templateHelper.isDescriptionRequired(), templateHelper.isDescriptionCertainlyRequired()), 3);
            getWizardController().moveToPage(3);
        }
    }
    @Override
    public void onMessageSendFinished(JSONObject message) {
        super.onMessageSendFinished(message);
        // For a reject the activity closes right away, and no server dialog is shown.
        if (isReject) {
            activity.finish();
            return;
        }
        // A dialog is shown only when the reply has a "message" key; otherwise the screen stays
        // open.
        if (message != null && message.has("message")) {
            showServerDialogSuccess(message);
        }
    }
    /**
     * Shows a non-cancelable alert with the server text. When it is dismissed, it either prompts
     * for another problem if can_report_other_problem is true, or finishes the activity. A missing
     * flag reads as false.
     */
    protected void showServerDialogSuccess(JSONObject message) {
        final String messageText = message.optString("message");
        final boolean can_report_other_problem = message.optBoolean("can_report_other_problem");
        new HandyAlert().setMessage(messageText).setCancelable(false).showAlert(activity, () -> {
            if (can_report_other_problem) {
                showServerDialogPrompt(message);
            } else {
                ((BaseKitActivity) activity).finish();
            }
            // The callback is a Kotlin function type, so it must return Unit.
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void startNewIssueProcess(Issue issue) {
        ((CreateNewMessageActivity) activity).restartCreateMessageProcess();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys both loaders so neither one delivers a cursor to a view that has already been
        // torn down.
        activity.getSupportLoaderManager().destroyLoader(23135);
        activity.getSupportLoaderManager().destroyLoader(23134);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the send result to the activity only when the host is a CreateNewMessageActivity.
        if (activity instanceof CreateNewMessageActivity) {
            ((CreateNewMessageActivity) activity).setMessageSent(successfullySended);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean superPressed = super.onBackPressed();
        // Returns true when either the superclass or the activity's AC consumes the press;
        // otherwise the wizard steps back one page and false is returned.
        if (superPressed || activity.getAC().onBackPressed()) {
            return true;
        }
        if (getWizardController() != null) {
            getWizardController().moveToPage(getWizardController().getCurrentPagePosition() - 1);
        }
        return false;
    }

    @Override
    public boolean onHomePressed() {
        // Home is handled as back, but false is returned whatever onBackPressed decides.
        onBackPressed();
        return false;
    }
}
