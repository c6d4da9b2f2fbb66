/*
 * Builds a local draft message for a category and then opens the draft editor for it, optionally
 * cloning a rejected issue first. onCreate reads the intent extras, refreshes the weekend data if
 * it is stale, and then requests the category template. The template reply arrives in onResponse.
 * In reject mode with no local row for precedingId, it fetches the issue, and loadRejectMsg clones
 * it. prepareData and findRow then update or insert a row in "messages". moveOn passes message_id
 * to CreateDraftMessageFragment. In reject mode, onDestroy deletes that row together with the
 * preceding draft and its photos.
 */
package ru.alsatia.reception.createmessage.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.Collections;

import kotlin.Unit;

import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.base.ProjectBaseActivity;
import ru.alsatia.reception.basekit.db.SQLBuilder;
import ru.alsatia.reception.createmessage.fragments.CreateDraftMessageFragment;
import ru.alsatia.reception.db.DbSelectorData;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import ru.alsatia.reception.objects.Issue;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.tools.CloneMessage;
import ru.alsatia.reception.tools.Weekends;
import ru.alsatia.reception.tools.hs;
import ru.alsatia.reception.utils.HandyAlert;

/**
 * The activity itself receives the template request's success and error; the getIssue reply goes
 * to the separate loadRejectMsg listener instead.
 */
public class CreateRejectedMessageActivity extends ProjectBaseActivity implements Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Keys for the intent extras read in onCreate; "preceding_id", "rejectedNumber" and
     * "is_reject" are read by literal strings instead.
     */
    public static String CATEGORY_CODE = "category_code";
    public static String CATEGORY_NAME = "category_name";
    public static String CATEGORY_PLACE = "category_place";
    public static String ADDRESS = "ADDRESS";
    public static String CATEGORY_ICON = "category_icon";
    public static String ORIGINAL_ID = "original_id";
    public static String ATTRIBUTES = "attributes";
    public static String IMAGES = "images";
    public static String UNOM = "UNOM";

    private String categoryCode, categoryName, categoryPlace, address, categoryIcon, originalId;

    private Template template;
    private Cursor curRow;
    /**
     * Starts as "0" and is replaced by the id of the found, inserted or cloned row; the fragment
     * receives it and onDestroy deletes by it.
     */
    private String message_id = "0";
    private String precedingId;
    private String rejectNumber;


    private boolean isReject;
    private int unom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        // Without extras no template request is made and the loader is never shown.
        if (extras == null) {
            Log.d("create_message", "not CATEGORY_CODE");
            return;
        }
        setHomeArrow(true);

        categoryCode = extras.getString(CATEGORY_CODE);
        categoryName = extras.getString(CATEGORY_NAME);
        categoryPlace = extras.getString(CATEGORY_PLACE);
        address = extras.getString(ADDRESS);
        categoryIcon = extras.getString(CATEGORY_ICON);
        originalId = extras.getString(ORIGINAL_ID);
        precedingId = extras.getString("preceding_id");
        rejectNumber = extras.getString("rejectedNumber");
        isReject = extras.getBoolean("is_reject");
        // getInt yields 0 when the extra is absent, and createRow's unom > 0 check then leaves the
        // column unset.
        unom = extras.getInt(UNOM);

        if (isReject) {
            setTitle(R.string.new_message_header);
        }

        getLoaderController().show();
        Weekends we = new Weekends(getSettings());
        // The template request waits for the weekend refresh when the stored data is old; either
        // way loadMessageData runs exactly once.
        if (we.isWeeksIsOld()) {
            we.loadWeekends(query, ignored -> loadMessageData());
        } else {
            loadMessageData();
        }
    }

    private void moveOn() {
        loadPage(CreateDraftMessageFragment.newInstance(message_id, categoryCode, true, getIntent().getExtras()));
    }

    private void loadMessageData() {
        // The template is cached for a day; success goes to onResponse and failure to
        // onErrorResponse, both on this activity.
        query.init("v0.5/soesg", "getTemplate").setCache(true, DateUtils.DAY_IN_MILLIS).addParam("category_code", categoryCode).addParam("app_version", hs.getCodeNameApp(this)).addParam("platform", "android").setErrorListener(this).getObjectResult(this);
    }

    Response.Listener loadRejectMsg = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject ob) {
            // An Issue with an empty id counts as not loaded, so the user sees an alert and the
            // activity finishes when it is dismissed.
            final Issue msg = new Issue(ob.optJSONObject("issue"));
            if (TextUtils.isEmpty(msg.id)) {
                new HandyAlert().setMessage(R.string.error_load_message).showAlert(CreateRejectedMessageActivity.this, () -> {
                    finish();
                    return Unit.INSTANCE;
                });
                return;
            }
            // Reverses the comment list in place, so CloneMessage receives the comments in the
            // opposite order from the response.
            Collections.reverse(msg.comments);
            // Cloning needs template, which is always set here because getIssue is only requested
            // from onResponse after the template is stored.
            message_id = CloneMessage.cloneMessage(msg, template);
            prepareData();
        }
    };

    void prepareData() {
        findRow();
    }

    @Override
    public void onResponse(JSONObject response) {
        getLoaderController().hide();
        this.template = new Template(response);
        if (isReject) {
            // When precedingId is null the second condition short-circuits, so curRow, still null,
            // is never touched; a missing id or a missing row both lead to fetching the issue.
            if (precedingId != null) {
                curRow = DbSelectorData.init.findMessageByPecedingId(precedingId);
            }
            if (precedingId == null || !curRow.moveToFirst()) {
                // The issue id falls back to precedingId when no original id was passed.
                query.init("v0.5/soesg", "getIssue")
                        .addParam("id", originalId != null ? originalId : precedingId)
                        .setCache(true, DateUtils.DAY_IN_MILLIS)
                        .getObjectResult(loadRejectMsg);
                return;
            }
        }
        prepareData();
    }

    private void findRow() {
        // Without a preceding id no row is looked up or created, and the fragment opens with the
        // current message_id.
        if (precedingId == null) {
            moveOn();
            return;
        }

        // Closes the cursor opened in onResponse before a fresh lookup replaces it.
        if (curRow != null) curRow.close();
        curRow = DbSelectorData.init.findMessageByPecedingId(precedingId);

        if (curRow.moveToFirst()) {
            message_id = DbSelectorData.getValue(curRow, "_id");
            // An existing row keeps its id and only gets the freshly loaded template text.
            SQLBuilder sql = DbSelectorData.init.getCore("messages").set("template_text", template.toString());
            sql.where("_id", message_id);
            sql.update();
            moveOn();
            Log.d("type_item create row", "messageId " + message_id);
        } else {
            Log.d("type_item create row", "create");
            createRow();
        }
    }

    private void createRow() {
        // Reached only when findRow's cursor had no row, so this guard does not skip the insert on
        // that path.
        if (curRow.moveToFirst()) return;
        SQLBuilder sql = DbSelectorData.init.getCore("messages");

        sql.set("template_code", categoryCode).set("template_text", template.toString());

        if (categoryPlace != null) {
            sql.set("group_name", categoryPlace);
        }
        if (categoryName != null) {
            sql.set("group_label", categoryName);
        }
        if (address != null) {
            sql.set("address", address);
        }
        if (categoryIcon != null) {
            sql.set("group_icon", categoryIcon);
        }

        if (rejectNumber != null) {
            sql.set("reject_id", rejectNumber);
        }

        if (unom > 0) {
            sql.set("unom", String.valueOf(unom));
        }
        // precedingId is non-null here because findRow returned early otherwise, so preceding_id
        // is always written and template_step is set only when the id is non-empty.
        if (!TextUtils.isEmpty(precedingId)) {
            sql.set("template_step", "4");
        }
        sql.set("preceding_id", precedingId);

        sql.set("template_text", template.toString());
        sql.set("created_system_at", String.valueOf(System.currentTimeMillis()));

        // The id returned by insert becomes message_id for the fragment and for later deletion.
        message_id = sql.insert();
        moveOn();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On a template load error the standard error dialog appears, and the activity finishes
        // when it is dismissed.
        query.showStandartError(error, (dialog, which) -> finish());
    }

    /**
     * Removes rows tied to the preceding id and the photos attached to the current message.
     */
    public void deleteDraft() {
        DbSelectorData.init.deletePreceding(precedingId);
        DbSelectorData.init.deletePhotos(message_id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (curRow != null) curRow.close();

        // message_id starts as "0", so in reject mode a delete is issued even when no row was
        // found or inserted. Only the reject clone is discarded; other drafts keep their rows.
        if (isReject && message_id != null) {
            DbSelectorData.init.deleteMessage(message_id);
            deleteDraft();
        }
    }
}
