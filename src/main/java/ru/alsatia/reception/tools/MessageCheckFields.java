/*
 * Loads a stored message's data into a shared list of Attribute objects, keeps a ConditionEngine
 * in step with their values, and reports the first missing required field as a localized message.
 * prepare() reads the message row and photo count through DbSelectorData, fills each attribute and
 * pushes every value into the engine; validate() then evaluates each attribute's condition and
 * required expressions against that engine. check() runs the two in that order. The server checks
 * post the category code and the non-empty values to the checkAttribute endpoint and answer
 * through OnCheckServerFieldListener. They read the mt field, which only prepare(MessageTool)
 * sets, so that call must come first.
 */
package ru.alsatia.reception.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.R;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.debug.uilog.UiLog;
import ru.alsatia.reception.kit.tools.Query;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;
import com.android.volley.Response;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.objects.Option;
import ru.alsatia.reception.utils.HandyAlert;

public class MessageCheckFields {

    /**
     * In the server checks, message is the server's "message" text, or the generic error string
     * when no response object arrives.
     */
    public interface OnCheckServerFieldListener {
        void complete(boolean hasError, String message);
    }

    protected Context mContext;
    /**
     * Holds the current value for each attribute id; every condition, required and option
     * expression is evaluated against it.
     */
    private ConditionEngine engine;
    private final String messageId;
    /**
     * The caller's list, mutated in place: prepare, setAttributeValue and clearAttributes all
     * write attr.value directly.
     */
    protected List<Attribute> attributes;
    /**
     * Set only when prepare receives a MessageTool; closed in onDestroy.
     */
    private MessageTool mt;

    /**
     * When true, validate skips the object, address, rate and generic messages, but still reports
     * empty description and photo.
     */
    private boolean precedent;

    public MessageCheckFields(Context context, final String messageId, List<Attribute> attributes) {
        this.mContext = context;
        this.messageId = messageId;
        this.attributes = attributes;
        this.engine = new ConditionEngine();
    }

    /**
     * The engine is updated even when no attribute has this id; otherwise only the first match
     * changes, e.g. an Integer 5 is stored as "5" and null clears it.
     */
    public void setAttributeValue(String code, Object val) {
        engine.changeValue(code, val);
        for (Attribute attr : attributes) {
            if (!attr.id.equals(code)) continue;
            if (val == null) {
                attr.value = null;
            } else {
                attr.value = String.valueOf(val);
            }
            break;
        }
    }

    public void isPrecendent(boolean val) {
        this.precedent = val;
    }

    /**
     * A non-null prepare result such as "add data" is returned as is, and validation is skipped.
     */
    public String check() {
        String res = prepare();
        return res == null ? validate() : res;
    }

    public String prepare() {
        return prepare(null);
    }

    public String prepare(MessageTool mt) {
        // Only a passed-in MessageTool is kept in the field; a locally loaded one is used for this call only
        boolean local = mt == null;
        if (local) {
            mt = new MessageTool(DbSelectorData.init.findMessageById(messageId));
        } else {
            this.mt = mt;
        }

        // Counts the photos stored for this message; a non-zero count marks PHOTO as filled.
        boolean hasPhoto = DbSelectorData.init.getCountPhoto(messageId) != 0;

        // With no message row, the literal "add data" is returned and a locally loaded tool is
        // closed first.
        if (!mt.first()) {
            if (local) mt.close();
            return "add data";
        }
        // obj stays null when the stored attribute string is empty, which disables the JSON
        // fallback below; malformed JSON gives an empty object, so optString yields "" for every
        // id.
        JSONObject obj = null;
        if (!TextUtils.isEmpty(mt.getAttributes())) {
            try {
                obj = new JSONObject(mt.getAttributes());
            } catch (JSONException e) {
                e.printStackTrace();
                obj = new JSONObject();
            }
        }

        // Fixed ids always take their value from the message columns and overwrite what was there.
        // LATITUDE, LONGITUDE and PHOTO do so only when a coordinate is non-zero or a photo
        // exists.
        for (Attribute attr : attributes) {
            if (attr.id.equals("ADDRESS")) {
                attr.value = mt.getAddress();
            } else if (attr.id.equals("OBJECT")) {
                attr.value = mt.getObject();
            } else if (attr.id.equals("EXIT")) {
                attr.value = mt.getExit();
            } else if (attr.id.equals("UNOM")) {
                attr.value = mt.getUnom();
            } else if (attr.id.equals("DESCRIPTION")) {
                attr.value = mt.getDescription();
            } else if (attr.id.equals("AREAID")) {
                attr.value = mt.getAreaId();
            } else if (attr.id.equals("RATE")) {
                // A rate of 0 counts as unset and becomes null, so a required RATE then fails
                // validation.
                int rate = mt.getRate();
                if (rate != 0) attr.value = String.valueOf(rate);
                else attr.value = null;
            } else if (attr.id.equals("LATITUDE") && mt.getDouble("lat") != 0.0) {
                attr.value = mt.getLatitude();
            } else if (attr.id.equals("LONGITUDE") && mt.getDouble("lng") != 0.0) {
                attr.value = mt.getLongitude();
            } else if (attr.id.equals("PHOTO") && hasPhoto) {
                attr.value = "photo_exist";
            } else if (obj != null && TextUtils.isEmpty(attr.value)) {
                attr.value = obj.optString(attr.id);
            }
            // Every attribute is pushed, including unchanged ones, so later conditions see the
            // full state.
            engine.changeValue(attr.id, attr.value);
        }
        if (local) mt.close();
        return null;
    }

    private void clearEngine() {
        for (Attribute attr : attributes) {
            attr.value = null;
            engine.changeValue(attr.id, null);
        }
    }

    /**
     * Only the field mt is closed here; a tool loaded inside prepare is closed before that call
     * returns.
     */
    public void onDestroy() {
        if (mt != null) mt.close();
    }

    /**
     * True when an attribute with this id is visible (its condition holds), required and empty;
     * used to merge the description and photo messages.
     */
    private boolean containsRequired(String id) {
        for (Attribute attr : attributes) {
            if (!attr.id.equals(id)) continue;
            if (!engine.evaluate(attr.condition)) continue;
            if (!engine.evaluate(attr.required)) continue;
            if (TextUtils.isEmpty(attr.value)) return true;
        }
        return false;
    }

    /**
     * Returns the first message in list order, so attribute order decides which error is shown.
     * Example: precedent false and an empty required DESCRIPTION while PHOTO is also required and
     * empty gives error_empty_description_and_photo. With precedent true, empty required
     * attributes other than description and photo are passed over and the loop goes on.
     */
    protected String validate() {
        for (Attribute attr : attributes) {
            if (!engine.evaluate(attr.condition)) continue;
            if (!engine.evaluate(attr.required)) continue;
            if (TextUtils.isEmpty(attr.value)) {
                if (!precedent && (attr.id.equals("OBJECT") || attr.id.equals("EXIT")))
                    return mContext.getString(R.string.select_object);
                if (!precedent && (attr.id.equals("ADDRESS") || attr.id.equals("LATITUDE") || attr.id.equals("LONGITUDE")))
                    return mContext.getString(R.string.select_address);
                if (attr.id.equals("DESCRIPTION")) {
                    if (containsRequired("PHOTO"))
                        return mContext.getString(R.string.error_empty_description_and_photo);
                    else
                        return mContext.getString(R.string.error_empty_description);
                }
                if (attr.id.equals("PHOTO")) {
                    if (containsRequired("DESCRIPTION"))
                        return mContext.getString(R.string.error_empty_description_and_photo);
                    else
                        return mContext.getString(R.string.error_photo_add);
                }
                if (!precedent && attr.id.equals("RATE")) return mContext.getString(R.string.error_set_rate);
                if (!precedent) return mContext.getString(R.string.need_required_in_attr_page);
            }
        }
        return null;
    }

    /**
     * Collects options whose non-empty condition evaluates false; options without a condition are
     * never returned.
     */
    public List<Option> getHiddenMultiOption(Attribute attr) {
        List<Option> opt = new ArrayList<>();
        for (Option o : attr.options) {
            String condition = o.condition;
            if (TextUtils.isEmpty(condition)) continue;
            boolean res = engine.evaluate(condition);
            if (!res) opt.add(o);
        }
        return opt;
    }

    /**
     * The first attribute whose condition text contains "RATE" anywhere decides the result; with
     * none, the answer is true.
     */
    public boolean checkRateCondition() {
        for (Attribute attr : attributes) {
            if (attr.condition.contains("RATE")) {
                return engine.evaluate(attr.condition);
            }
        }
        return true;
    }

    /**
     * Besides values, isRequired is reset; clearEngine then nulls each value again while clearing
     * the engine.
     */
    public void clearAttributes() {
        for (Attribute attr : attributes) {
            attr.value = null;
            attr.isRequired = false;
        }
        clearEngine();
    }

    /**
     * False only when the id exists and every attribute with that id has a false condition; an
     * unknown id yields true.
     */
    public boolean checkCondition(final String id) {
        boolean find = false;
        for (Attribute attr : attributes) {
            if (id.equals(attr.id)) {
                find = true;
                boolean res = engine.evaluate(attr.condition);
                if (res) return  true;
            }
        }
        return !find;
    }

    /**
     * Only the first attribute that is a system attribute, has check set, is visible and is
     * required goes to the server. With none, the listener gets (false, null) at once.
     */
    public void checkServerSystemField(final Activity activity, final Query query, OnCheckServerFieldListener listener) {
        CopyOnWriteArraySet<String>  systemAttrs = TemplateHelperController.getAttr();
        for (Attribute attr : attributes) {
            if (!systemAttrs.contains(attr.id)) continue;
            if (!attr.check) continue;
            if (!engine.evaluate(attr.condition)) continue;
            if (!engine.evaluate(attr.required)) continue;
            checkServerField(activity, query, attr, listener);
            return;
        }
        listener.complete(false, null);
    }

    /**
     * Params hold the category code, the attribute being checked and one "attributes" entry per
     * non-empty value.
     */
    public void checkServerField(final Activity activity, final Query query, final Attribute attr, final OnCheckServerFieldListener listener) {
        DynamicParams params = new DynamicParams()
                .addParam("category_code", mt.getCategoryCode())
                .addParam("attribute_id", attr.id);

        for (Attribute a : attributes) {
            if (TextUtils.isEmpty(a.value)) continue;
            DynamicParams p = new DynamicParams()
                    .addParam("id", a.id)
                    .addParam("value", a.value);
            params.append("attributes", p);
        }
        UiLog.INSTANCE.i("check", "--> checkAttribute", params.toString());
        query.init("v0.5/soesg", "checkAttribute")
                .setParams(params)
                .getObjectResult(o -> {
                    // Without a context the listener is never called. A null response reports a
                    // generic error; a server error shows an alert with its message before the
                    // listener runs.
                    if (mContext == null) return;
                    query.hideLoader();
                    if (o == null) {
                        listener.complete(true, mContext.getString(R.string.error));
                        return;
                    }
                    UiLog.INSTANCE.i("check", "<-- checkAttribute", o.toString());
                    boolean error = o.optBoolean("error");
                    String message = o.optString("message");
                    if (error) {
                        new HandyAlert()
                                .setMessage(message)
                                .showAlert(mContext);
                    }
                    listener.complete(error, message);
                });
    }

    /**
     * Same as the four-argument form, with no error listener.
     */
    public void checkServerFieldNew(final Activity activity, final Attribute attr, final OnCheckServerFieldListener listener) {
        checkServerFieldNew(activity, attr, listener, null);
    }

    public void checkServerFieldNew(final Activity activity, final Attribute attr, final OnCheckServerFieldListener listener, Response.ErrorListener errorListener) {
        // Builds its own Query from the activity instead of taking one from the caller.
        final ru.alsatia.reception.mosnetwork.utils.Query query = new ru.alsatia.reception.mosnetwork.utils.Query(activity);
        String categoryCode = mt.getCategoryCode();
        DynamicParams params = new DynamicParams()
                .addParam("category_code", categoryCode)
                .addParam("attribute_id", attr.id);

        for (Attribute a : attributes) {
            if (TextUtils.isEmpty(a.value)) continue;
            DynamicParams p = new DynamicParams()
                    .addParam("id", a.id)
                    .addParam("value", a.value);
            params.append("attributes", p);
        }
        // Coordinates are read from mt itself, not from the attribute values, and are sent only
        // when non-empty.
        String lat = mt.getLatitude();
        if (!TextUtils.isEmpty(lat)) {
            DynamicParams p = new DynamicParams()
                    .addParam("id", "LATITUDE")
                    .addParam("value", lat);
            params.append("attributes", p);
        }
        String lon = mt.getLongitude();
        if (!TextUtils.isEmpty(lon)) {
            DynamicParams p = new DynamicParams()
                    .addParam("id", "LONGITUDE")
                    .addParam("value", lon);
            params.append("attributes", p);
        }
        // Only category codes starting with "mkd" also send UNOM from mt.
        if (categoryCode != null && categoryCode.startsWith("mkd")) {
            DynamicParams p = new DynamicParams()
                    .addParam("id", "UNOM")
                    .addParam("value", mt.getUnom());
            params.append("attributes", p);
        }
        UiLog.INSTANCE.i("check", "--> checkAttribute", params.toString());
        ((ru.alsatia.reception.mosnetwork.utils.Query) query.init("v0.5/soesg", "checkAttribute")
                .setParams(params)
                .setErrorListener(errorListener))
                .getObjectResult(o -> {
                    // The response is handled the same way as in checkServerField.
                    if (mContext == null) return;
                    query.hideLoader();
                    if (o == null) {
                        listener.complete(true, mContext.getString(R.string.error));
                        return;
                    }
                    UiLog.INSTANCE.i("check", "<-- checkAttribute", o.toString());
                    boolean error = o.optBoolean("error");
                    String message = o.optString("message");
                    if (error) {
                        new HandyAlert()
                                .setMessage(message)
                                .showAlert(mContext);
                    }
                    listener.complete(error, message);
                });
    }

}
