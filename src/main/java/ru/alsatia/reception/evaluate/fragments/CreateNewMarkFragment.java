/*
 * Sending step of the evaluation wizard: it shows the message being rated, takes a like or
 * dislike, opens the description or attributes for editing in SpecifyActivity, and reacts to the
 * send result. onActivityCreated registers the fragment as the activity's home listener and starts
 * a cursor loader for the message, selected by id or by category code. When the load finishes,
 * setUiMessageData fills the screen, hides the photos and shows the body. After a successful send,
 * a dialog shows the server's message and then offers to rate another theme or finishes.
 * onDestroyView drops the loader and writes the rating into the template's RATE attribute.
 */
package ru.alsatia.reception.evaluate.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import kotlin.Unit;

import org.json.JSONObject;

import ru.altarix.mos.reception.R;
import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.createmessage.activities.CreatePrecedingMessageActivity;
import ru.alsatia.reception.createmessage.fragments.WizardFragmentSend;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.evaluate.activities.EvaluateWizardActivity;
import ru.alsatia.reception.evaluate.activities.SpecifyActivity;
import ru.alsatia.reception.tools.DrunkParams;
import ru.alsatia.reception.utils.HandyAlert;

public class CreateNewMarkFragment extends WizardFragmentSend implements BaseKitActivity.OnFragmentHomeListener, View.OnClickListener {

    private static final String ACTIVITY_IS_NULL = "Activity is null";
    /**
     * Request code for SpecifyActivity launches; onActivityResult here only forwards to super.
     */
    private static final int REQUEST_CODE_SPECIFY = 9115;
    /**
     * Optional label text; when it is set before the message loads, it replaces tvLabel's text.
     */
    private String themeCategory;

    private LoaderManager.LoaderCallbacks<Cursor> messageLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // A known message id wins; otherwise the query goes by category code, the same rule
            // SpecifyActivity uses.
            if (messageId != null)
                return DbSelectorData.init.getMessageCursorLoaderById(messageId);
            return DbSelectorData.init.getMessageCursorLoader(categoryCode);
        }

        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            data.moveToFirst();
            setUiMessageData(data);
            // The body is revealed once data is present; the check skips the call when it is
            // already visible.
            if(llBody.getVisibility() != View.VISIBLE)
                h.setVisible(llBody);
        }

        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * The caller's bundle is reused when given, with the category code added to it; otherwise a
     * new bundle is created.
     */
    public static CreateNewMarkFragment newInstance(String categoryCode, Bundle args){
        CreateNewMarkFragment newMarkFragment = new CreateNewMarkFragment();
        if(args == null)
            args = new Bundle();
        args.putString(SpecifyActivity.CATEGORY_CODE, categoryCode);
        newMarkFragment.setArguments(args);
        return newMarkFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setThemeCategory(String themeCategory) {
        this.themeCategory = themeCategory;
    }

    @Override
    public void onClick(View v) {
        // Every branch below needs the activity, so clicks are ignored once it is gone or
        // finishing.
        if(activity == null || activity.isFinishing()){
            return;
        }
        int id = v.getId();
        if (id == R.id.ctvDescription) {
            // Description editing needs the loaded template, so this click does nothing until it
            // exists; the attributes branch has no such check.
            if (templateHelper == null)
                return;
            Intent toDescription = new Intent(activity, SpecifyActivity.class);
            toDescription.putExtra(SpecifyActivity.CATEGORY_CODE, categoryCode);
            toDescription.putExtra(SpecifyActivity.SHOW_CASE, SpecifyActivity.SHOW_CASE_DESCRIPTION);
            // The id lets SpecifyActivity load the same row; a null id makes it fall back to the
            // category code.
            toDescription.putExtra("message_id", messageId);
            startActivityForResult(toDescription, REQUEST_CODE_SPECIFY);
        } else if (id == ru.alsatia.reception.R.id.ctvAttributes) {
            Intent toAttributes = new Intent(activity, SpecifyActivity.class);
            toAttributes.putExtra(SpecifyActivity.CATEGORY_CODE, categoryCode);
            toAttributes.putExtra(SpecifyActivity.SHOW_CASE, SpecifyActivity.SHOW_CASE_ATTRIBUTES);
            toAttributes.putExtra("message_id", messageId);
            startActivityForResult(toAttributes, REQUEST_CODE_SPECIFY);
        } else if (id == ru.alsatia.reception.R.id.ctvObjectName) {
            ((EvaluateWizardActivity) activity).restartEvaluationFromObjectStep();
        } else if (id == ru.alsatia.reception.R.id.ivFingerUp) {
            // Like is 1 and dislike is -1. Both icons are set so that only the chosen one looks
            // pressed, and the rate is saved for the message at once.
            userRate = 1;
            ivFingerDown.setImageResource(ru.alsatia.reception.R.drawable.dislike);
            ivFingerUp.setImageResource(ru.alsatia.reception.R.drawable.like_pressed);
            DbSelectorData.init.saveRateMessage(userRate, messageId);
        } else if (id == ru.alsatia.reception.R.id.ivFingerDown) {
            userRate = -1;
            ivFingerDown.setImageResource(ru.alsatia.reception.R.drawable.dislike_pressed);
            ivFingerUp.setImageResource(ru.alsatia.reception.R.drawable.like);
            DbSelectorData.init.saveRateMessage(userRate, messageId);
        } else if (id == ru.alsatia.reception.R.id.tvChangeCategory) {
            // The rejection number, preceding id and the loaded message's UNOM are stored in
            // DrunkParams before the activity finishes; messageT must already be loaded here.
            DrunkParams.getInstance().addParam("reject_number", rejectedNumber);
            DrunkParams.getInstance().addParam("preceding_id", precedingId);
            DrunkParams.getInstance().addParam(CreatePrecedingMessageActivity.UNOM, messageT.getUnom());
            activity.finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Steps back one wizard page whenever a previous page exists. Otherwise default back handling
        // applies.
        if (getWizardController() != null
                && getWizardController().getCountPages() > 0
                && getWizardController().getCurrentPagePosition() > 0
                ){
            getWizardController().moveToPage(getWizardController().getCurrentPagePosition() - 1);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected void setUiMessageData(Cursor data) {
        super.setUiMessageData(data);
        // Photos are always hidden on this screen, whatever the base method set.
        photosView.setVisibility(View.GONE);
        if (themeCategory != null) {
            tvLabel.setText(themeCategory);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setOnFragmentHomeListener(this);
        // Uses the activity's loader manager; onDestroyView destroys the loader by the same id.
        activity.getSupportLoaderManager().initLoader(23134, null, messageLoaderCallback);
        activity.setTitle(ru.alsatia.reception.R.string.new_message_header);
    }

    @Override
    public boolean onHomePressed() {
        // Returning false leaves home handling to the activity.
        return false;
    }

    @Override
    public void onMessageSendFinished(JSONObject result) {
        super.onMessageSendFinished(result);
        showServerDialogSuccess(result);
    }

    protected void showServerDialogSuccess(JSONObject result) {
        // Marks the evaluation as sent. ThemeSubCategoriesFragment filters out already rated
        // categories only while this flag is true. When the activity field is null, it is taken
        // from getActivity() if that is a BaseKitActivity.
        if(activity != null){
            ((EvaluateWizardActivity) activity).setSuccessfullySent(true);
        }else {
            Log.e(ACTIVITY_IS_NULL, "at showServerDialogSuccess");
            FragmentActivity attachedActivity = getActivity();
            if(attachedActivity instanceof BaseKitActivity){
                activity = (BaseKitActivity) attachedActivity;
                ((EvaluateWizardActivity) activity).setSuccessfullySent(true);
            }
        }
        // optString returns an empty string when the key is missing, so the alert can show an
        // empty message.
        String messageText = result.optString("message");
        new HandyAlert().setMessage(messageText)
                .setCancelable(false)
                .showAlert(activity, () -> {
                    // isNoMoreItems2Rate is set by ThemeSubCategoriesFragment when the chosen
                    // category was the only one left. In that case the activity finishes;
                    // otherwise the user is asked about rating another theme.
                    if (!((EvaluateWizardActivity) activity).isNoMoreItems2Rate()) {
                        showServerDialogOther();
                    } else {
                        ((BaseKitActivity) activity).finish();
                    }
                    // The callback is a Kotlin function type, so the Java lambda must return Unit.
                    return Unit.INSTANCE;
                });

    }

    protected void showServerDialogOther(){
        new HandyAlert().setMessage(ru.alsatia.reception.R.string.mark_success_dialog)
                .showConfirm(activity, answer -> {
                    // Yes restarts the wizard at the theme step; no finishes the activity.
                    if(answer) {
                        ((EvaluateWizardActivity) activity).restartEvaluationFromThemeStep();
                    }else{
                        ((BaseKitActivity) activity).finish();
                    }
                    return Unit.INSTANCE;
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.getSupportLoaderManager().destroyLoader(23134);
        if (templateHelper != null) {
            // The final rate goes into the template as a string, for example -1 becomes "-1".
            templateHelper.setAttrValue("RATE", String.valueOf(userRate));
        }
        // The stored rate for the message is then set to 0.
        DbSelectorData.init.saveRateMessage(0, messageId);
    }
}
