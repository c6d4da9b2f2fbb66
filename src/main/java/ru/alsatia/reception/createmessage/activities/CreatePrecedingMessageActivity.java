/*
 * Builds the message-creation wizard for a category and backs it with a local draft row in the
 * messages table. Extras are read in onCreate, weekends are refreshed if stale, and then the
 * template is requested; onResponse turns it into a Template and continues through prepareData and
 * findRow, which update the draft row or insert a new one, and then moveOn, which assembles the
 * timeline pages. For a reject with no local draft, the original issue is fetched and cloned
 * before that path resumes. The template, messageId and categoryCode fields are shared along this
 * chain, and choosing a pending object restarts it from the template request.
 */
package ru.alsatia.reception.createmessage.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.Collections;

import kotlin.Unit;

import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.basekit.db.SQLBuilder;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.createmessage.SupportsPendingObject;
import ru.alsatia.reception.createmessage.classifier.model.Category;
import ru.alsatia.reception.createmessage.fragments.CreateDraftMessageFragment;
import ru.alsatia.reception.createmessage.wizard.base.WizardPageCasesKt;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.map.model.MpObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ru.alsatia.reception.objects.Issue;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.timeline.activities.TimeLineActivity;
import ru.alsatia.reception.timeline.model.TimeLineStep;
import ru.alsatia.reception.tools.CloneMessage;
import ru.alsatia.reception.tools.Weekends;
import ru.alsatia.reception.tools.hs;
import ru.alsatia.reception.wizard.fragments.WizardFragmentPendingObject;

public class CreatePrecedingMessageActivity extends TimeLineActivity
        implements Response.Listener<JSONObject>, Response.ErrorListener, SupportsPendingObject  {

    public static String CATEGORY_CODE = "category_code";
    public static String CATEGORY_NAME = "category_name";
    public static String CATEGORY_PLACE = "category_place";
    public static String CATEGORY_ICON = "category_icon";
    public static String IMAGES = "images";
    public static String ADDRESS = "ADDRESS";

    /**
     * When set, this id is preferred over precedingId for fetching the issue of a reject.
     */
    public static String ORIGINAL_ID = "original_id"; 
    public static String UNOM = "UNOM";

    private String categoryPlace;
    private String categoryName;
    private String categoryIcon;
    private String address;

    private String precedingId;
    private String originalId;
    private String rejectNumber;
    private boolean isReject;
    /**
     * Read with getInt, so 0 when absent; it is stored on a new row only when greater than 0.
     */
    private int unom;
    /**
     * Cursor on the draft row for precedingId; findRow closes and reopens it, and onDestroy closes
     * it.
     */
    private Cursor curRow;
    /**
     * Set only by onPendingObjectSelected; while non-null, a cloned message stores it and moveOn
     * opens the page after the ADDRESS step.
     */
    private MpObject pendingObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // With no extras, nothing is loaded and the loader is never shown.
        if (bundle == null) {
            Log.d("create_message", "not CATEGORY_CODE");
            return;
        }
        setHomeArrow(true);
        categoryCode = bundle.getString(CATEGORY_CODE);
        categoryName = bundle.getString(CATEGORY_NAME);
        categoryPlace = bundle.getString(CATEGORY_PLACE);
        address = bundle.getString(ADDRESS);
        categoryIcon = bundle.getString(CATEGORY_ICON);
        originalId = bundle.getString(ORIGINAL_ID);
        precedingId = bundle.getString("preceding_id");
        rejectNumber = bundle.getString("rejectedNumber");
        isReject = bundle.getBoolean("is_reject");
        unom = bundle.getInt(UNOM);

        if (isReject) {
            setTitle(R.string.new_message_header);
        }

        // The loader stays up until onResponse hides it; onErrorResponse shows an error dialog
        // instead.
        getLoaderController().show();

        // Stale weekend data is reloaded first and the template request waits for its callback;
        // otherwise the template is requested at once.
        Weekends weekends = new Weekends(getSettings());
        if (weekends.isWeeksIsOld()) {
            weekends.loadWeekends(query, result -> loadMessageData());
        } else {
            loadMessageData();
        }
    }

    /**
     * Handles the getIssue reply for a reject. An issue without an id shows an error and closes
     * the screen; otherwise the issue is cloned into a new message whose id becomes messageId, and
     * the flow resumes at prepareData.
     */
    Response.Listener loadRejectMsg = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jo) {
            Issue iss = new Issue(jo.optJSONObject("issue"));
            if(TextUtils.isEmpty(iss.id)) {
                h.showMsg(CreatePrecedingMessageActivity.this, R.string.error_load_message);
                finish();
            } else {
                // The issue's comment list is reversed in place before cloning.
                Collections.reverse(iss.comments);
                messageId = CloneMessage.cloneMessage(iss, template);
                updateCategory();
                if ( pendingObject != null ) {
                    DbSelectorData.updateObject(pendingObject, template, messageId);
                }
                prepareData();
            }
        }
    };

    private void moveOn() {
        // Stored attribute values replace the template's values before the controller is built.
        // The cursor is always closed.
        MessageTool mt = new MessageTool(DbSelectorData.init.findMessageByPecedingId(precedingId));
        if (mt.first()){
            template.setValues(mt.getAttributes());
        }
        mt.close();
        initController();
        getTimeLineController().setActivity(this);
        updateWizardController();
        // For a pending category, an ADDRESS page for picking the object goes in before the
        // template pages.
        Boolean isPendingCategory = categoryCode != null &&
                WizardPageCasesKt.getPENDING_CATEGORIES().contains(categoryCode);
        if (isPendingCategory) {
            getTimeLineController().addFragment(wizardController,
                    TimeLineStep.TimeLineStepType.ADDRESS,
                    WizardFragmentPendingObject.Companion.newInstance(
                            new Category(categoryCode, "name", null), messageId)
            );
        }
        // The start index is 1 when the pending-object page takes the first slot, otherwise 0.
        buildWizard(template.getTemplateController(), isPendingCategory ? 1 : 0, isPendingCategory);
        getTimeLineController().addFragment(wizardController,
                TimeLineStep.TimeLineStepType.SEND, CreateDraftMessageFragment.newInstance(categoryCode, getIntent().getExtras()));
        // The pager and adapter are built only after every page, including the final SEND page,
        // has been added.
        initPager();
        refillAdapter();
        checkFurtherWizardVisibility(template);
        // After an object was chosen the wizard skips past the ADDRESS step; for example, ADDRESS
        // at position 0 opens page 1.
        if (pendingObject != null) {
            int pos = getTimeLineController().getStepPosition(TimeLineStep.TimeLineStepType.ADDRESS);
            int nextPos = pos + 1;
            moveToPage(nextPos);
        } else {
            int positionShift = getStartPosition();
            selectTimeLinePosition(positionShift);
            moveToPage(positionShift);
        }
    }

    /**
     * Needs at least one timeline step; a first step of type PARK_DISTRICT is skipped by starting
     * at 1.
     */
    private int getStartPosition() {
        return getTimeLineController().getTimelineSteps().get(0).getTimeLineStepType() == TimeLineStep.TimeLineStepType.PARK_DISTRICT ? 1 : 0;
    }

    /**
     * A null category is ignored. Otherwise the object is kept, the category code is resolved from
     * it, the category info is loaded, and then the template is requested again, so the whole
     * chain from onResponse runs once more.
     */
    @Override
    public void onPendingObjectSelected(Category category, MpObject pendingObject) {
        if(category == null)return;
        query.showLoader();
        objectIsSelected = true;
        this.pendingObject = pendingObject;
        categoryCode = WizardPageCasesKt.resolveCategoryCode(category.getCode(), pendingObject);
        loadCategoryInfo((category1, categoryGroup) -> {
            loadMessageData();
            return Unit.INSTANCE;
        });
    }

    /**
     * Template request for the current category code, cached for one day; replies go to this
     * activity's onResponse and onErrorResponse.
     */
    private void loadMessageData() {
        query.init("v0.5/soesg", "getTemplate")
                .setCache(true, DateUtils.DAY_IN_MILLIS)
                .addParam("category_code", categoryCode)
                .addParam("app_version", hs.getCodeNameApp(this))
                .addParam("platform", "android")
                .setErrorListener(this).getObjectResult(this);
    }

    void prepareData() {
        findRow();
    }

    @Override
    public void onResponse(JSONObject response) {
        getLoaderController().hide();
        template = new Template(response);
        // A reject reuses an existing draft for precedingId; when there is no precedingId or no
        // such row, the issue is fetched and loadRejectMsg continues instead of prepareData.
        if (isReject) {
            if(precedingId!=null)
                curRow = DbSelectorData.init.findMessageByPecedingId(precedingId);
            if(precedingId == null || !curRow.moveToFirst()){
                query.init("v0.5/soesg", "getIssue").addParam("id", originalId == null ? precedingId : originalId).setCache(true, DateUtils.DAY_IN_MILLIS).getObjectResult(loadRejectMsg);
                return;
            }
        }
        prepareData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With no precedingId the database is not touched and moveOn runs with the current messageId,
     * such as the one from a clone.
     */
    private void findRow() {

        if(precedingId==null){
            moveOn();
            return;
        }

        if (curRow != null) curRow.close();
        curRow = DbSelectorData.init.findMessageByPecedingId(precedingId);
        // For an existing draft only the template text of that draft row is refreshed.
        if (curRow.moveToFirst()) {
            messageId = DbSelectorData.getValue(curRow, "_id");
            SQLBuilder builder = DbSelectorData.init.getCore("messages")
                    .set("template_text", template.toString());
            builder.where("_id", messageId);
            builder.update();
            updateCategory();
            moveOn();
            Log.d("type_item create row", "messageId " + messageId);
        } else {
            Log.d("type_item create row", "create");
            createRow();
        }
        // The cursor is closed only after moveOn or createRow has finished using it.
        curRow.close();

    }

    /**
     * The early return stops a second row from being inserted when the cursor already has one. The
     * id returned by the insert becomes messageId.
     */
    private void createRow(){
        if(curRow.moveToFirst())return;
        SQLBuilder sb = DbSelectorData.init.getCore("messages");

        sb.set("template_code", categoryCode)
                .set("template_text", template.toString());

        if (categoryPlace != null) sb.set("group_name", categoryPlace);
        if (categoryName != null) sb.set("group_label", categoryName);
        if (address != null) sb.set("address", address);
        if (categoryIcon != null) sb.set("group_icon", categoryIcon);
        if (rejectNumber != null) sb.set("reject_id", rejectNumber);

        if (unom > 0) {
            sb.set("unom", String.valueOf(unom));
        }

        // A non-empty precedingId stores template_step "4" on the new row.
        if(!TextUtils.isEmpty(precedingId)) {
            sb.set("template_step", "4");
        }
        sb.set("preceding_id", precedingId)
                .set("template_text", template.toString())
                .set("created_system_at", String.valueOf(System.currentTimeMillis()));
        messageId = sb.insert();
        updateCategory();
        moveOn();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Pressing the error dialog's button closes the screen.
        query.showStandartError(error, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    /**
     * Removes the draft by precedingId and the photos by messageId.
     */
    public void deleteDraft() {
		DbSelectorData.init.deletePreceding(precedingId);
        DbSelectorData.init.deleteMessagePhoto(messageId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // For a reject, the message row, the preceding draft and this message's photos are
        // removed. Other drafts keep them.
        if(isReject && messageId!=null){
            DbSelectorData.init.deleteMessage(messageId);
            deleteDraft();
        }
        if (curRow != null) curRow.close();
    }

    @Override
    public void onBackPressed() {
        // An open image zoom takes the back press first; otherwise the screen is closed with
        // finish.
        if (getAC().getZoomToImage().onBackPressed()) return;
        finish();
    }
}
