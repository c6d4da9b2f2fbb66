/*
 * Uploads a locally stored message to the server as a draft. saveToServer records the message id
 * and continues only for rows typed as drafts, unless sendAnyway is set. preparePhoto then reuses
 * recent server photo references and uploads the rest; only after that does sendToServer turn the
 * row into a list of id/value attribute objects plus extra fields and post them. The id in the
 * reply is written back as draft_server_id, so later saves carry draft_id. Listeners, checker and
 * URL must be set before saveToServer, since they are read during the send.
 */
package ru.alsatia.reception.createmessage;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.basekit.activities.BaseKitActivity;
import ru.alsatia.reception.basekit.tools.h;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import com.android.volley.Response;
import ru.alsatia.reception.objects.PlaceInfo;
import ru.alsatia.reception.profile.model.ProfileWarlock;
import ru.alsatia.reception.tools.MessageCheckFields;
import ru.alsatia.reception.tools.UploadFiles;

/**
 * Работа с API для черновиков
 */
public class SaveDraftToServer {

    private final Query mQuery;
    private String messageId;
    private JSONArray serverUrlPhoto;
    private Context mContext;
    private boolean sendAnyway = false;
    private MessageCheckFields mCheckFields;
    private String apiGroup;
    private String apiPrefix;
    private Response.Listener<JSONObject> responceListener;
    private Response.ErrorListener errorListener;
    private UploadFiles.OnUploadErrorListener uploadErrorListener;
    private ExtendsParamsListener listener;

    public SaveDraftToServer(Activity context) {
        mContext = context;
        mQuery = new Query(context);
        // Each instance tags its requests with its own random UUID.
        mQuery.setTag(UUID.randomUUID());
    }

    @Deprecated
    public SaveDraftToServer(Activity context, Query query) {
        mContext = context;
        mQuery = new Query(context);
    }

    public static void deleteDraftFromServer(Query mQuery, String messageId) {
        // Null or empty ids return without any request; otherwise the id is wrapped in a
        // one-element array.
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        deleteDraftFromServer(mQuery, new JSONArray().put(messageId));
    }

    public static void deleteDraftFromServer(Query mQuery, final JSONArray draftToDeleteId) {
        if (draftToDeleteId == null || draftToDeleteId.length() == 0) {
            return;
        }
        // The empty error listener discards failures, and no result is read.
        mQuery.init("v0.5/gorod", "deleteDraft")
                .addParam("draft_ids", draftToDeleteId)
                .setErrorListener(error -> {
                })
                .getEmptyResult();
    }

    /**
     * send even if the message is not a draft
     */
    public void setSendAnyway(boolean send) {
        sendAnyway = send;
    }

    /**
     * @param messageId local id of the message to save
     */
    public void saveToServer(final String messageId) {
        this.messageId = messageId;
        // With sendAnyway set, the database type check is skipped.
        if (sendAnyway || allowSend()) {
            preparePhoto();
        }
    }

    boolean allowSend() {
        // Stays false when no row matches the id; the cursor is closed in both cases.
        boolean allow = false;
        Cursor cPh = DbSelectorData.init.findMessageById(messageId);
        if (cPh.moveToFirst()) {
            int typeMess = DbSelectorData.getInt(cPh, "message_type");
            allow = typeMess == PlaceInfo.DRAFT;
        }
        cPh.close();
        return allow;
    }

    /**
     * overrides the default api group and method used for saving
     *
     * @param urlApiGroup api group, "v0.5/gorod" if null
     * @param urlApiPrefix api method, "saveDraft" if null
     */
    public void setServerUrl(final String urlApiGroup, final String urlApiPrefix) {
        apiGroup = urlApiGroup;
        apiPrefix = urlApiPrefix;
    }

    public void saveToServer(final String messageId, final ExtendsParamsListener listener2) {
        // The listener stays in the field, so later saveToServer(messageId) calls on this instance
        // still apply it.
        listener = listener2;
        saveToServer(messageId);
    }

    public void setResponceListener(final Response.Listener<JSONObject> listener) {
        responceListener = listener;
    }

    public void setErrorListener(final Response.ErrorListener listener) {
        errorListener = listener;
    }

    public void setUploadErrorListener(final UploadFiles.OnUploadErrorListener listener) {
        uploadErrorListener = listener;
    }

    /**
     * загрузка фотографий на сервер
     */
    void preparePhoto() {
        // A new array is made per call, so photos from an earlier call are not carried over.
        serverUrlPhoto = new JSONArray();
        List<String> localUrlPhoto = new ArrayList<>();
        Cursor cPhoto = DbSelectorData.init.getPhoto(messageId);
        if (cPhoto.moveToFirst()) {
            do {
                String localUrl = DbSelectorData.getValue(cPhoto, "local_url");
                String imagePath = DbSelectorData.getValue(cPhoto, "server_url");
                long timeout = cPhoto.getLong(cPhoto.getColumnIndex("timeout"));
                // A stored server value is reused only if it is present and its timeout is no
                // older than two days. For example, a timeout stamped three days ago sends the
                // local file to be uploaded again.
                if (!TextUtils.isEmpty(imagePath) && timeout >= System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS * 2) {
                    serverUrlPhoto.put(imagePath);
                } else {
                    localUrlPhoto.add(localUrl);
                }
            } while (cPhoto.moveToNext());
        }
        cPhoto.close();
        if (localUrlPhoto.size() > 0) {
            // In the success callback, each uploaded file's id joins the photo list and its url
            // and id are saved for the message. sendToServer runs even when the returned list is
            // empty.
            UploadFiles upFiles = new UploadFiles(mContext, files -> {
                if (files.size() > 0) {
                    for (UploadFiles.UploadedFile file : files) {
                        serverUrlPhoto.put(file.getId());
                        DbSelectorData.init.saveServerImageUrl(file.getUrl(), file.getId(), messageId);
                    }
                }
                sendToServer();
            }, uploadErrorListener);
            upFiles.setFiles(localUrlPhoto);
            upFiles.startUploadOld();
        } else {
            sendToServer();
        }
    }

    /**
     * @param checkFields filters template attributes before sending
     */
    public void setChecker(final MessageCheckFields checkFields) {
        mCheckFields = checkFields;
    }

    /**
     * отправка отчета на сервер
     */
    private void sendToServer() {
        // The loader shown here is hidden on the early return below, or on reply or error when no
        // custom listener is set.
        if (mContext instanceof BaseKitActivity) {
            ((BaseKitActivity) mContext).getLoaderController().show();
        }

        MessageTool mt = new MessageTool(DbSelectorData.init.findMessageById(messageId));
        // No row for the id means nothing is sent.
        if (!mt.first()) {
            mt.close();
            if (mContext instanceof BaseKitActivity) {
                ((BaseKitActivity) mContext).getLoaderController().hide();
            }
            return;
        }

        double lat = mt.getDouble("lat");
        double lon = mt.getDouble("lng");

        DynamicParams params = new DynamicParams();
        if (!TextUtils.isEmpty(mt.getDescription())) {
            addParam(params, "DESCRIPTION", mt.getDescription());
        }
        // ADDRESS prefers the object name and falls back to the plain address.
        if (!TextUtils.isEmpty(mt.getObjectName())) {
            addParam(params, "ADDRESS", mt.getObjectName());
        } else {
            addParam(params, "ADDRESS", mt.getAddress());
        }
        if (!TextUtils.isEmpty(mt.getObject())) {
            addParam(params, "OBJECT", mt.getObject());
            // UNOM is only considered when an object is present.
            String unom = mt.getUnom();
            if (!TextUtils.isEmpty(unom)) {
                addParam(params, "UNOM", unom);
            }
        }

        // Zero in either coordinate drops both, so lat 55.7 with lon 0 sends no position.
        if (lat != 0 && lon != 0) {
            addParam(params, "LATITUDE", lat);
            addParam(params, "LONGITUDE", lon);
        }

        String areaId = mt.getAreaId();
        // A whitespace-only area id counts as absent.
        if (areaId != null && !TextUtils.isEmpty(areaId.trim())) {
            addParam(params, "AREAID", mt.getAreaId());
        }
        if (!TextUtils.isEmpty(mt.getRejectId())) {
            // Unlike most fields, these two go as top-level parameters rather than attribute
            // objects.
            params.addParam("rejected_number", mt.getRejectId());
        }
        if (!TextUtils.isEmpty(mt.getPrecedingId())) {
            params.addParam("preceding", mt.getPrecedingId());
        }
        if (!TextUtils.isEmpty(mt.getCategoryGroupId())) {
            addParam(params, "CATEGORY_ID", mt.getCategoryGroupId());
        }
        //создаем аттрибуты шаблона
        if (!TextUtils.isEmpty(mt.getAttributes())) {
            try {
                if (mCheckFields != null) {
                    // The checker prepares on the message before the template attributes are read,
                    // and afterwards decides per key which conditional fields are sent.
                    mCheckFields.prepare(mt);
                }
                JSONObject attrs = new JSONObject(mt.getAttributes());
                Iterator<String> iter = attrs.keys();
                CopyOnWriteArraySet<String> ab = TemplateHelperController.getAttr();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // The "advansed" key and every key in TemplateHelperController.getAttr() are
                    // skipped here.
                    if (key.equals("advansed") || ab.contains(key)) {
                        continue;
                    }

                    String val = attrs.getString(key);
                    if (!TextUtils.isEmpty(val)) {
                        if (mCheckFields != null) {
                            //ситуационное поле надо проверить для черновиков
                            if (mCheckFields.checkCondition(key)) {
                                addParam(params, key, val);
                            }
                        } else {
                            addParam(params, key, val);
                        }
                    }
                }
            } catch (JSONException e) {
                // A parse error ends the attribute loop, but attributes already added stay and the
                // send still goes ahead.
                e.printStackTrace();
            }
        }

        String exit = mt.getExit();
        // The strings "null" and "0" are treated like an empty exit.
        if (!TextUtils.isEmpty(exit) && !"null".equals(exit) && !"0".equals(exit)) {
            addParam(params, "EXIT", exit);
        }
        // добавляем код категории
        params.addParam("category_code", mt.getCategoryCode());

        // Set when a server id was stored for this message, for instance by the reply handler
        // below.
        if (!TextUtils.isEmpty(mt.getDraftServerId())) {
            params.addParam("draft_id", mt.getDraftServerId());
        }
        if (listener != null) {
            // The extended params replace the built ones before sourceId is computed, so extra
            // fields affect it.
            params = listener.extend(params);
        }
        // хэш параметров и времени создания сообщения
        String sourceId = h.md5(params.toString() + mt.getCreateSystemTimeAt());
        // sourceId is h.md5 over the parameter text joined with the creation time. PHOTO and
        // avatar are added after this line, so they are left out of it.
        params.addParam("sourceId", sourceId);

        if (serverUrlPhoto != null && serverUrlPhoto.length() > 0) {
            addParam(params, "PHOTO", serverUrlPhoto);
        }
        params.addParam("avatar", ProfileWarlock.getUser(mContext).getAvatar());

        mQuery.init(
                apiGroup == null ? "v0.5/gorod" : apiGroup,
                apiPrefix == null ? "saveDraft" : apiPrefix);
        mQuery.setParams(params);
        // The cache time is 60 s + 30 s = 90 000 ms; the socket timeout below is 60 000 ms.
        mQuery.setCacheTime(DateUtils.MINUTE_IN_MILLIS * 1 + DateUtils.SECOND_IN_MILLIS * 30);
        Query.setMySocketTimeout((int) DateUtils.MINUTE_IN_MILLIS);
        mQuery.setErrorListener(error -> {
            // A custom error listener takes over from hiding the loader, so it must hide the
            // loader itself if needed.
            if (errorListener != null) {
                errorListener.onErrorResponse(error);
            } else {
                if (mContext instanceof BaseKitActivity) {
                    ((BaseKitActivity) mContext).getLoaderController().hide();
                }
            }
        });
        mQuery.getObjectResult(response -> {
            // A reply without "id" leaves the stored draft server id unchanged.
            if (response != null && response.has("id")) {
                DbSelectorData.init.saveAttribute(messageId, "draft_server_id", response.optString("id"));
            }
            if (responceListener != null) {
                // In the same way, a custom response listener replaces the loader hide.
                responceListener.onResponse(response);
            } else {
                if (mContext instanceof BaseKitActivity) {
                    ((BaseKitActivity) mContext).getLoaderController().hide();
                }
            }
        });
        // The cursor is closed only after all fields have been read.
        mt.close();
    }

    void addParam(DynamicParams params, String id, Object value) {
        // Each field becomes an object such as {"id":"EXIT","value":"3"}, appended under
        // "attributes".
        DynamicParams ui = new DynamicParams();
        ui.addParam("id", id);
        ui.addParam("value", value);
        params.append("attributes", ui.toJson());
    }

    /**
     * если идет расширение параметров полученные в вызывающем классе,
     * внимательность до правил работы сервера...
     */
    public interface ExtendsParamsListener {
        /**
         * Called after all message fields are added and before sourceId is computed. The returned
         * object is what gets sent, so it may be the same instance or a new one.
         */
        DynamicParams extend(final DynamicParams param);
    }

}
