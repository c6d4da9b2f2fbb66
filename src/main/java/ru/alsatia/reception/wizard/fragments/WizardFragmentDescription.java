/*
 * Edits the description of a stored message as one page of the message wizard. Flags from
 * newInstance travel in the argument bundle and are read in onCreate. The message row is loaded
 * from DbSelectorData by id on resume or when the page becomes visible. A text watcher keeps the
 * letter counter and a red over-limit color in step with typing. Leaving through the next or done
 * menu item, or through isAble2MoveNext, runs checkInput on the trimmed text and saves the text
 * only when it passes.
 */
package ru.alsatia.reception.wizard.fragments;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import ru.altarix.mos.reception.R;
import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.evaluate.activities.EvaluateWizardActivity;
import ru.alsatia.reception.timeline.activities.TimeLineBaseActivity;

/**
 * Мастер подачи и редактирования обращения
 */

public class WizardFragmentDescription extends WizardPageFragment {

    /**
     * Keys of the argument bundle, written by newInstance and read back in initArguments.
     */
    public static final String MESSAGE_ID = "message_id";
    public static final String REQUIRED = "required";
    public static final String IS_DRAFT = "isDraft";
    public static final String IS_SIGNAL = "isSignal";
    public static final String CERTAINLY_REQUIRED = "certainlyRequired";
    public static final int MAX_LENGTH_DEFAULT = 350;

    /**
     * Shorthand for a page that is neither a draft nor a signal.
     */
    public static WizardFragmentDescription newInstance(String messageId, boolean required, boolean certainlyRequired) {
        return newInstance(messageId, required, certainlyRequired, false);
    }

    public static WizardFragmentDescription newInstance(String messageId, boolean required, boolean certainlyRequired, final boolean isDraft) {
        return newInstance(messageId, required, certainlyRequired, isDraft, false);
    }

    /**
     * The fragment is created empty and configured only through arguments, so the values survive
     * when the system recreates it.
     */
    public static WizardFragmentDescription newInstance(String messageId, boolean required, boolean certainlyRequired, final boolean isDraft, final boolean isSignal) {
        Bundle args = new Bundle();
        args.putString(MESSAGE_ID, messageId);
        args.putBoolean(REQUIRED, required);
        args.putBoolean(IS_DRAFT, isDraft);
        args.putBoolean(IS_SIGNAL, isSignal);
        args.putBoolean(CERTAINLY_REQUIRED, certainlyRequired);
        WizardFragmentDescription fragment = new WizardFragmentDescription();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.etDescription)
    EditText etDescription;

    @BindView(ru.alsatia.reception.R.id.tvCountLetter) TextView tvCountLetter;

    private String messageId;
    private String categoryCode;
    /**
     * True while the text shows the normal color; the watcher changes color only when this
     * disagrees with the length, so setTextColor runs only when the limit is crossed.
     */
    private boolean normalColor = true;

    @Override
    public String getMessageId() { return messageId; }

    private boolean required;
    private boolean certainlyRequired;
    private boolean isDraft;
    /**
     * Cursor owned by this fragment: closed before each reload and when the view is destroyed.
     */
    private Cursor message;

    private int maxLength = 0;

    /**
     * Only the first row is read; any failure is printed and ignored, which leaves categoryCode as
     * it was.
     */
    @Override
    public void setUiMessageData(Cursor message) {
        try {
            MessageTool messageTool = new MessageTool(message);
            if (messageTool.first()) {
                categoryCode = messageTool.getCategoryCode();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ru.alsatia.reception.R.layout.mr_fragment_wizard_message_2, null);
        ButterKnife.bind(this, view);

        etDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Refreshes leftCountLetter, which holds the current untrimmed length, before the
                // comparison. Example with a limit of 350: typing the 351st character turns the
                // text red, and deleting back to 350 restores the rec_text color.
                countLeftLetter();

                if (leftCountLetter > getMaxLength() && normalColor) {
                    normalColor = false;
                    etDescription.setTextColor(Color.RED);
                } else if (leftCountLetter <= getMaxLength() && !normalColor) {
                    normalColor = true;
                    etDescription.setTextColor(((BaseKitActivity)activity).getResources().getColor(ru.alsatia.reception.R.color.rec_text));
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        return  view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before attachment activity is null and nothing happens; once attached, the menu is
        // rebuilt and a page that became visible reloads its data.
        if (activity != null) {
            activity.invalidateOptionsMenu();
            if (isVisibleToUser) initData();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items left by other pages so that only this page's next or done item is shown.
        menu.clear();

        if (isDraft) {
            getActivity().getMenuInflater().inflate(ru.alsatia.reception.R.menu.menu_done, menu);
        } else {
            getActivity().getMenuInflater().inflate(ru.alsatia.reception.R.menu.menu_next, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (isDraft) hideMenuItemsExcept(menu, ru.alsatia.reception.R.id.item_menu_done);
        else hideMenuItemsExcept(menu, ru.alsatia.reception.R.id.item_menu_next);
        activity.setTitle(ru.alsatia.reception.R.string.new_message_header);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
        setRetainInstance(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        h.setFont(activity, getView());
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a message id there is no row to load.
        if (messageId == null) return;

        initData();
    }

    private void initArguments() {
        Bundle args = getArguments();
        // Without arguments the id stays null and every flag stays false.
        if (args == null) return;
        messageId = args.getString(MESSAGE_ID);
        required = args.getBoolean(REQUIRED);
        isDraft = args.getBoolean(IS_DRAFT);
        certainlyRequired = args.getBoolean(CERTAINLY_REQUIRED);
        args.getBoolean(IS_SIGNAL);
    }

    private void initData() {
        // The previous cursor is closed before it is replaced, so repeated loads do not leave
        // cursors open.
        if (message != null) {
            message.close();
        }
        message = DbSelectorData.init.findMessageById(messageId);

        if(message == null)
            return;

        if (message.moveToFirst()) {
            String description = DbSelectorData.getValue(message, "description");
            Log.d(getClass().getSimpleName(), description + " " + messageId);
            etDescription.setText(description);

            // Puts the caret after the loaded text; a null description skips this call.
            if (description != null) {
                etDescription.setSelection(description.length());
            }
        }
        // Runs even when the cursor has no rows, so the counter matches whatever the field holds.
        countLeftLetter();

    }

    private int leftCountLetter;
    /**
     * Stores the raw text length and formats it with the current limit into the counter, so
     * trailing spaces count here although checkInput trims them.
     */
    void countLeftLetter() {
        leftCountLetter = etDescription.getText().toString().length();
        String result = activity.getString(ru.alsatia.reception.R.string.comments_letter_left, leftCountLetter, getMaxLength());
        tvCountLetter.setText(result);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ru.alsatia.reception.R.id.item_menu_next) {
            // Returns true even when validation fails, so the click counts as handled and the page
            // stays where it is.
            if (checkOkToLeave()) moveToNextPage();
            return true;
        } else if (item.getItemId() == ru.alsatia.reception.R.id.item_menu_done) {
                if (checkOkToLeave()) {
                    getActivity().onBackPressed();
                }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pending croutons are cancelled first so only the latest error shows; the trimmed text is
     * saved only when checkInput finds no error.
     */
    private boolean checkOkToLeave() {
        h.hideKeyboard(activity, getView());
        Crouton.cancelAllCroutons();

        String description = etDescription.getText().toString().trim();
        int errorNumber = checkInput(description);
        if (errorNumber != NO_ERROR) {
            Crouton.makeText(activity, errorNumber, Style.ALERT).show();
            return false;
        }
        DbSelectorData.init.saveDescriptionMessage(description, messageId);
        return true;
    }

    @Override
    public int getLoaderId() {
        return 0;
    }

    @Override
    public boolean isStepRequired() {
        // A step is required only when both required and certainlyRequired were passed as true.
        return certainlyRequired && required;
    }

    /**
     * Valid text is saved and the move is allowed. Invalid text on an optional step is allowed
     * without saving. Invalid text on a required step shows a message and blocks the move.
     * Example: an optional step whose text is all capitals moves on, and nothing is saved.
     */
    @Override
    public boolean isAble2MoveNext() {
        String description = etDescription.getText().toString().trim();
        if (checkInput(description) == NO_ERROR) {
            DbSelectorData.init.saveDescriptionMessage(description, messageId);
            return true;
        }
        if (isStepRequired()) {
            showUnableMoveNextMessage();
            return false;
        }
        return true;
    }

    @Override
    public void showUnableMoveNextMessage() {
        String description = etDescription.getText().toString().trim();
        int error;
        // The empty check here reads required alone, not isStepRequired; text that fails only the
        // uppercase rule shows no message.
        if (description.length() > getMaxLength()) {
            error = ru.alsatia.reception.R.string.error_description_to_big;
            Crouton.makeText(activity, error, Style.ALERT).show();
            return;
        }
        if (required && TextUtils.isEmpty(description)) {
            error = ru.alsatia.reception.R.string.error_empty_description;
            Crouton.makeText(activity, error, Style.ALERT).show();
        }
    }

    /**
     * Negative, so it cannot match a string resource id returned for an error.
     */
    private static final int NO_ERROR = -1;

    /**
     * Checks length first, then emptiness on a required step, then the share of uppercase
     * characters, and returns the first error's string id. Example: "HELLO world" has 5 of 11
     * characters uppercase, 0.45, and passes, while "HELLO WORLD" has 10 of 11, about 0.91, and
     * fails, because spaces count in the denominator. An empty optional text gives 0/0, which is
     * NaN as a float and not greater than 0.7, so it passes.
     */
    private int checkInput(String description) {
        if (description.length() > getMaxLength()) return ru.alsatia.reception.R.string.error_description_to_big;
        if (isStepRequired() && TextUtils.isEmpty(description))
            return ru.alsatia.reception.R.string.error_empty_description;

        char[] chars = description.toCharArray();
        float countUpperCase = 0;

        for (char aChar : chars) {
            if (Character.isUpperCase(aChar)) countUpperCase++;
        }

        if (countUpperCase / description.length() > 0.7f) return ru.alsatia.reception.R.string.error_to_many_uppercase;
        return NO_ERROR;
    }

    @Override
    public boolean onBackPressed() {
        // Evaluation wizards get the parent's back handling instead of page stepping.
        if(activity instanceof EvaluateWizardActivity) {
            return super.onBackPressed();
        }

        // In a wizard that has pages, back moves to the previous position and is consumed by
        // returning true.
        if (getWizardController() != null && getWizardController().getCountPages() > 0) {
            getWizardController().moveToPage(getWizardController().getCurrentPagePosition() - 1);
            return true;
        } else
            return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (message != null) {
            message.close();
        }
    }

    /**
     * Recomputed on every call so the limit follows the host: the maxSize of the DESCRIPTION
     * attribute in a TimeLineBaseActivity's template, otherwise 350.
     */
    private int getMaxLength() {
        if (activity instanceof TimeLineBaseActivity) {
            maxLength = ((TimeLineBaseActivity) activity).getTemplate().getAttributeById("DESCRIPTION").maxSize;
        } else {
            maxLength = MAX_LENGTH_DEFAULT;
        }

        return maxLength;
    }
}
