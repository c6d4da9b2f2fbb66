/*
 * Opens a single wizard page on its own screen so the user can edit one part of an existing
 * message. onCreate reads the message id, the page to show and the category code from the intent
 * extras, then starts a cursor loader. When the cursor arrives, initData builds a MessageTool and
 * a Template from the stored JSON template text, fills the template with the message's attributes
 * and takes its controller. The SHOW_CASE extra then picks the description page or the attributes
 * page. Back and the home arrow both finish the activity.
 */
package ru.alsatia.reception.evaluate.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.base.ProjectBaseActivity;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.wizard.fragments.WizardFragmentAttributes;
import ru.alsatia.reception.wizard.fragments.WizardFragmentDescription;
import ru.alsatia.reception.wizard.fragments.WizardPageFragment;

public class SpecifyActivity extends ProjectBaseActivity {

    /**
     * Loader id for initLoader; with the same id, a recreated activity reconnects to the existing
     * loader instead of starting a new query.
     */
    private static final int LOAD_MESSAGE = 990025;
    /**
     * Extra key whose value picks the page: SHOW_CASE_DESCRIPTION or SHOW_CASE_ATTRIBUTES. Any
     * other value, or no value, shows no page.
     */
    public static final String SHOW_CASE = "SHOW_CASE";
    public static final String SHOW_CASE_DESCRIPTION = "SHOW_CASE_DESCRIPTION";
    public static final String SHOW_CASE_ATTRIBUTES = "SHOW_CASE_ATTRIBUTES";
    /**
     * Also used by CreateNewMarkFragment.newInstance as the argument key for the category code.
     */
    public static final String CATEGORY_CODE = "categoryCode";
    private String messageId;
    protected MessageTool messageT;
    private TemplateHelperController templateHelper;
    private Template template;
    private String showCase;
    private String categoryCode;

    LoaderManager.LoaderCallbacks<Cursor> messageLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // A known message id wins, so that exact row is selected; otherwise the query goes by
            // the category code from the intent.
            if(messageId!= null)
                return DbSelectorData.init.getMessageCursorLoaderById(messageId);
            return DbSelectorData.init.getMessageCursorLoader(categoryCode);
        }

        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            data.moveToFirst();
            initData(data);
        }

        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHomeArrow(true);
        setTitle(R.string.new_message_header);

        Bundle bundle = getIntent().getExtras();
        // The id is optional; without it messageId stays null and the loader selects by category
        // code.
        if (bundle.containsKey("message_id"))
            messageId = bundle.getString("message_id");
        showCase = (String) bundle.get(SHOW_CASE);
        categoryCode = bundle.getString(CATEGORY_CODE);
        LoaderManager.getInstance(this).initLoader(LOAD_MESSAGE, null, messageLoaderCallback);
    }

    private void initData(Cursor messageCursor) {
        messageT = new MessageTool(messageCursor);
        // Replaced with the id of the loaded row, so the page fragments get a real id even when
        // the load went by category.
        messageId = messageT.getID();
        try {
            String templateStringFromBase = messageT.getTemplateText();
            // With no stored template text there is nothing to edit, so the screen closes.
            if (templateStringFromBase != null) {
                template = new Template(new JSONObject(templateStringFromBase));
            } else {
                finish();
                return;
            }
        } catch (JSONException e) {
            // A parse failure is only logged and leaves template unchanged, so on a first load the
            // null check below returns without showing a page.
            e.printStackTrace();
        }
        if (template == null) {
            return;
        }
        // Saved attribute values go into the template before its controller is taken; the
        // description flags below are read from that controller.
        template.setValues(messageT.getAttributes());
        templateHelper = template.getTemplateController();

        WizardPageFragment specifyFragment = null;
        if (showCase != null) {
            switch (showCase) {
                case SHOW_CASE_DESCRIPTION:
                    specifyFragment = WizardFragmentDescription.newInstance(messageId, templateHelper.isDescriptionRequired(),
                            templateHelper.isDescriptionCertainlyRequired(), false);
                    break;
                case SHOW_CASE_ATTRIBUTES:
                    specifyFragment = WizardFragmentAttributes.newInstance(messageId, false);
                    break;
            }
        }
        // Skips loading when a fragment of the same class is already present, so a repeated load
        // delivery does not add a second copy of the page.
        if (specifyFragment != null && getInstanceFragment(specifyFragment.getClass()) == null)
            loadPage(specifyFragment, true);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }
}
