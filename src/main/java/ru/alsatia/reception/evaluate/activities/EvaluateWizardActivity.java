/*
 * Runs the evaluation wizard for one object picked earlier. The user first picks a theme
 * sub-category. Its template is then fetched, a local draft message is found or created, and the
 * object's fields are checked with the server. Only then are the optional questionnaire step and
 * the send step appended to the timeline. The draft id, template and category code live in
 * inherited fields shared by these steps, so loadTemplate, setObject, findRow and initWizard must
 * run in that order. prevSelectedList remembers sub-categories already rated during this activity
 * across restarts from the theme step.
 */
package ru.alsatia.reception.evaluate.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import butterknife.ButterKnife;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.basekit.db.SQLBuilder;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.createmessage.fragments.WizardFragmentSend;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.evaluate.fragments.CreateNewMarkFragment;
import ru.alsatia.reception.evaluate.fragments.ThemeSubCategoriesFragment;
import ru.alsatia.reception.evaluate.mvp.model.ThemeSubCategory;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.objects.PlaceInfo;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.timeline.activities.TimeLineBaseActivity;
import ru.alsatia.reception.timeline.model.TimeLineStep;
import ru.alsatia.reception.tools.MessageCheckFields;
import ru.alsatia.reception.tools.hs;
import ru.alsatia.reception.wizard.fragments.WizardFragmentAttributes;

public class EvaluateWizardActivity extends TimeLineBaseActivity implements
        ThemeSubCategoriesFragment.ThemeSubCategorySelectorListener {
    public static final String PICKED_OBJECT = "PICKED_OBJECT";
    public static final String CATEGORY_OBJECT = "CATEGORY_OBJECT";
    /**
     * Result code set before finishing when the user restarts from the object step.
     */
    public static final int RESULT_RESTART_PROCESS = 8791;
    private MpObject mpObject;
    private ThemeSubCategory currentThemeSubCategory;
    /**
     * Sub-categories already evaluated in this activity; restartEvaluationFromThemeStep adds to
     * it.
     */
    private ArrayList<ThemeSubCategory> prevSelectedList;
    private boolean noMoreItems2Rate;
    private boolean successfullySent;

    private MessageTool messageT;
    private String subCategoryTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setHomeArrow(true);
        Bundle args = getIntent().getExtras();
        // Without extras there is no picked object, so the activity closes at once.
        if (args != null) {
            mpObject = args.getParcelable(PICKED_OBJECT);
            firstInit();
        } else {
            finish();
        }
    }

    /**
     * Resets the timeline to position 0 before adding the topic step, so the first page shown is
     * always sub-category selection.
     */
    private void firstInit() {
        getTimeLineController().setCurrentPosition(0);
        initController();
        getTimeLineController().addFragment(wizardController, TimeLineStep.TimeLineStepType.TOPIC, ThemeSubCategoriesFragment.newInstance(this, mpObject));
        updateWizardController();
        initPager();
        moveToPage(0);
    }

    public void restartEvaluationFromObjectStep() {
        successfullySent = true;
        setResult(RESULT_RESTART_PROCESS);
        finish();
    }

    /**
     * Records the current sub-category as done, wipes all steps and rebuilds from the topic step.
     * The MpObject and inherited draft fields are kept.
     */
    public void restartEvaluationFromThemeStep() {
        getTimeLineController().clearWizard();
        getTimeLineController().clearTimeline();
        if (prevSelectedList == null) prevSelectedList = new ArrayList<>();
        prevSelectedList.add(currentThemeSubCategory);
        firstInit();
    }

    /**
     * Не осталось ли объектов для оценки.
     */
    public boolean isNoMoreItems2Rate() {
        return noMoreItems2Rate;
    }

    /**
     * Case-insensitive match on the code, so "MFC_3" matches "mfc_3". Returns false when nothing
     * has been recorded yet.
     */
    public boolean hasPrevCategorySelected(String categoryCode) {
        if (prevSelectedList == null) {
            return false;
        }
        for (int i = 0; i < prevSelectedList.size(); i++) {
            ThemeSubCategory item = prevSelectedList.get(i);
            if (item.getCode().equalsIgnoreCase(categoryCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the list on first use so callers never receive null.
     */
    public ArrayList<ThemeSubCategory> getPrevSelectedList() {
        if (prevSelectedList == null) {
            prevSelectedList = new ArrayList<>();
        }
        return prevSelectedList;
    }

    public void setNoMoreItems2Rate(boolean noMoreItems2Rate) {
        this.noMoreItems2Rate = noMoreItems2Rate;
    }

    public void setCurrentThemeSubCategory(ThemeSubCategory currentThemeSubCategory) {
        this.currentThemeSubCategory = currentThemeSubCategory;
    }

    public boolean isSuccessfullySent() {
        return successfullySent;
    }

    public void setSuccessfullySent(boolean successfullySent) {
        this.successfullySent = successfullySent;
    }


    @Override
    public void onThemeSubCategorySelected(ThemeSubCategory item) {
        subCategoryTitle = item.getName();
        loadTemplate(item);
    }

    /**
     * The code is stored in the inherited categoryCode first, because setObject and findRow read
     * it after the asynchronous reply. The response is cached for one day.
     */
    void loadTemplate(ThemeSubCategory themeSubCategory) {
        categoryCode = themeSubCategory.getCode();

        query.showLoader();

        query.init("v0.5/soesg", "getTemplate").setCache(true,
                DateUtils.DAY_IN_MILLIS).addParam("category_code", themeSubCategory.getCode())
                .addParam("app_version", hs.getCodeNameApp(this))
                .addParam("platform", "android").setErrorListener(volleyError -> {
            query.hideLoader();
            query.showStandartError(volleyError);
        }).getObjectResult(response -> {
            query.hideLoader();
            // A null reply means no template, so the user is told and taken back.
            if (response == null) {
                h.showMsg(EvaluateWizardActivity.this, ru.alsatia.reception.R.string.error_template);
                onBackPressed();
                return;
            }
            template = new Template(response);
            setObject();
        });
    }

    /**
     * After findRow, an existing draft replaces the freshly loaded template with its stored text
     * and saved values, so earlier answers are restored.
     */
    private void setObject() {
        findRow(categoryCode);

        if (messageT.first()) {
            try {
                template = new Template(new JSONObject(messageT.getTemplateText()));
                template.setValues(messageT.getAttributes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (template != null) {

            query.showLoader();

            // Exit, object id and UNOM of the picked object are written into the template's system
            // attributes before the server check.
            MessageCheckFields fields = new MessageCheckFields(this, messageId,
                    template.getAttributes());
            fields.prepare(messageT);
            fields.setAttributeValue("EXIT", mpObject.getExit());
            fields.setAttributeValue("OBJECT", mpObject.getId());
            fields.setAttributeValue("UNOM", mpObject.getUnom());
            // Captures the current template instance so the callback uses it even if the field is
            // reassigned meanwhile.
            Template finalTemplate = template;
            fields.checkServerSystemField(this, prepareQuery(null, false),
                    (hasChanges, error) -> {
                        // Only an empty error lets the wizard continue; otherwise nothing further
                        // happens here.
                        if (TextUtils.isEmpty(error)) {
                            DbSelectorData.updateObject(mpObject, finalTemplate, messageId);
                            initWizard();
                        }
                    });
        }
    }


    private void initWizard() {
        template.getTemplateController();
        // Keeps only the topic step, dropping steps left from an earlier sub-category choice.
        if (getTimeLineController().getWizardFragments().size() > 1) {
            getTimeLineController().clearStepsExceptFirstN(1);
        }
        // onCreate finishes when extras are null, so extras are present here. The draft id is
        // added only when the caller did not supply one.
        Bundle fragArgs = getIntent().getExtras();
        if (!fragArgs.containsKey("message_id")) {
            fragArgs.putString("message_id", messageId);
        }
        CreateNewMarkFragment createNewMarkFragment = CreateNewMarkFragment.newInstance(categoryCode, fragArgs);
        createNewMarkFragment.setThemeCategory(subCategoryTitle);
        // The questionnaire step is inserted before the send step when isShowAttrsFirst says so.
        if (isShowAttrsFirst()) {
            getTimeLineController().addFragment(wizardController, TimeLineStep.TimeLineStepType.ANKETA, WizardFragmentAttributes.newInstance(messageId, false));
        }
        getTimeLineController().addFragment(wizardController, TimeLineStep.TimeLineStepType.SEND, createNewMarkFragment);


        updateWizardController();
        // The move to the next page is posted 350 ms later, after the controller update, and only
        // if a page exists past the current position.
        int nextpos = getTimeLineController().getCurrentPosition();
        if (getTimeLineController().getWizardFragments().size() > nextpos) {
            new Handler().postDelayed(() -> moveToNextPageFrom(nextpos), 350);
        }
    }

    /**
     * Если в шаблоне есть поля, кроме объекта, оценки и адреса, - анкету
     * нужно показывать первой.
     */
    private boolean isShowAttrsFirst() {

        // OBJECT, RATE and ADDRESS are excluded. A template with RATE plus a COMMENT whose
        // condition is "true" returns true; one with only RATE and OBJECT returns false.
        String[] conditionTypes = {"OBJECT", "RATE", "ADDRESS"};

        ArrayList<String> exceptionList = new ArrayList<>();
        for (String attrId : conditionTypes) {
            exceptionList.add(attrId);
        }

        for (Attribute attribute : template.getAttributes()) {
            if (!exceptionList.contains(attribute.id)
                    && attribute.condition.equals("true")) {
                return true;
            }
        }
        return false;
    }

    private boolean checkShowAnketa() {
        // False for category codes med_25, mfc_3 and mfc_4, in any letter case; true for every
        // other code.
        return !categoryCode.equalsIgnoreCase("med_25")
                && !categoryCode.equalsIgnoreCase("mfc_3")
                && !categoryCode.equalsIgnoreCase("mfc_3")
                && !categoryCode.equalsIgnoreCase("mfc_4");
    }


    /**
     * находим или создаем сообщение
     *
     * @param categoryCode категория
     */
    private void findRow(String categoryCode) {
        // A messageId of "0" means no draft yet. An existing row gets the current template text
        // and id saved into it and is re-read. The template is then rebuilt from the stored text.
        if (categoryCode == null) return;
        if ("0".equals(messageId)) {
            createRow(categoryCode);
        } else {
            messageT = new MessageTool(DbSelectorData.init.findMessageById(messageId));
            if (messageT.first()) {
                messageId = messageT.getID();
                DbSelectorData.init.updateTemplateText(template.toString(), messageId);
                DbSelectorData.init.updateCategory(template.id, messageId);
                messageT = new MessageTool(DbSelectorData.init.findMessageById(messageId));
                try {
                    template = new Template(new JSONObject(messageT.getTemplateText()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Log.d("type_item create row", "messageId " + messageId);
            } else {
                Log.d("type_item create row", "create");
                createRow(categoryCode);
            }

        }
    }

    private void createRow(String categoryCode) {
        // Returns early when messageT already points at a row, so one draft is never inserted
        // twice.
        if (messageT != null && messageT.first()) return;
        SQLBuilder query = DbSelectorData.init.getCore("messages");
        query.set("template_code", categoryCode);
        if (template != null) {
            query.set("template_text", template.toString());
        }
        // The new row is a local draft stamped with the current time in milliseconds. Its id from
        // insert() becomes messageId.
        query.set("message_type", String.valueOf(PlaceInfo.DRAFT))
                .set("created_system_at", String.valueOf(System.currentTimeMillis()))
                .set("is_local", "1");
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.getString(WizardFragmentSend.TEMPLATE_LABEL) != null) {
                query.set("group_label", args.getString(WizardFragmentSend.TEMPLATE_LABEL));
            }
            if (args.getString(WizardFragmentSend.TEMPLATE_ICON) != null) {
                query.set("group_icon", args.getString(WizardFragmentSend.TEMPLATE_ICON));
            }
        }
        messageId = query.insert();
        messageT = new MessageTool(DbSelectorData.init.findMessageById(messageId));
    }


    @Override
    public void onBackPressed() {
        // The base handler gets the first chance. Then back steps one wizard page, and only on
        // page 0 does it close the activity.
        if (getAC().onBackPressed()) return;
        else {
            if (wizardController != null && wizardController.getCurrentPagePosition() > 0) {
                wizardController.moveToPage(wizardController.getCurrentPagePosition() - 1);
                return;
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The draft identified by messageId is deleted every time the activity is destroyed.
        DbSelectorData.init.deleteMessage(messageId);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Entering multi-window mode closes the wizard.
        if (isInMultiWindowMode) finish();
    }
}
