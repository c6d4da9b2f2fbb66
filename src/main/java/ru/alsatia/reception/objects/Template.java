/*
 * Turns one server JSON payload into a message template. Id, name, type, attributes and
 * notifications come from its "template" object, while the wizard steps, "info", "business_flags"
 * and "popup_display" are read from the root. The root object is kept in allData, so
 * getConstructors, getBusinessFlags, getInfo and getAdditionals parse it again on each call
 * instead of caching results. Attributes are split by MAIN_ATTRIBUTES into main ones and the rest,
 * called anketa attributes. A TemplateHelperController is built on first use over the same
 * attribute list, and getMapOptions fills that controller's attributes from a stored message
 * before handing back the map options.
 */
package ru.alsatia.reception.objects;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.JsonParseable;
import ru.alsatia.reception.basekit.tools.objBuilder.ObjectBuilder;
import ru.alsatia.reception.createmessage.TemplateHelperController;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.map.model.LocationPage;
import ru.alsatia.reception.map.model.MapOptions;
import ru.alsatia.reception.map.model.SelectDistrictPage;

public class Template implements JsonParseable<Template> {

    public static final String TYPE_SIGNAL = "SIGNAL";
    /**
     * Ids treated as main attributes; any attribute whose id is not listed here lands in
     * getAnketaAttributes, so adding or removing an id also changes isAnketaRequired. The match is
     * exact and case-sensitive.
     */
    public static final String[] MAIN_ATTRIBUTES = new String[]{
            "PHOTO",
            "DESCRIPTION",
            "RATE",
            "OBJECT",
            "ADDRESS",
            "LATITUDE",
            "LONGITUDE",
            "UNOM",
            "EXIT"
    };
    /**
     * Root JSON given to the constructor; it stays null after the no-arg constructor, which is why
     * getInfo, getAdditionals, toString and getConstructors check it first.
     */
    private JSONObject allData;
    public String id;
    public String name;
    public String type;

    private Wizard wizard;
    /**
     * Taken from the wizard's location page at construction; getMapOptions changes this same
     * object and returns it.
     */
    private MapOptions mapOptions;
    private List<Attribute> attributes;
    private List<Notification> notification;
    /**
     * Built lazily by getTemplateController and then reused, so it keeps the attribute list
     * present at its first call.
     */
    private TemplateHelperController templateController;
    /**
     * Defaults to true when the payload has no "popup_display" key.
     */
    private boolean popupDisplay;

    /**
     * Leaves both lists empty and every other field null, including allData, wizard and
     * mapOptions.
     */
    public Template() {
        attributes = new ArrayList<Attribute>();
        notification = new ArrayList<Notification>();
    }

    public Template(JSONObject json) {
        attributes = new ArrayList<Attribute>();
        notification = new ArrayList<Notification>();

        allData = json;
        // Id, name, type, attributes and notifications come from this nested object; everything
        // else is read from the root.
        JSONObject template = json.optJSONObject("template");
        // The wizard looks up its "wizard" key in the root object, not in the nested template.
        wizard = new Wizard(allData);
        mapOptions = wizard.getLocationPage().getMapOptions();

        id = template.optString("id");
        name = template.optString("name");
        type = template.optString("type");
        popupDisplay = json.optBoolean("popup_display", true);

        ObjectBuilder builderAttribute = new ObjectBuilder();
        // Replaces the empty list set above with the one ObjectBuilder builds from the
        // "attributes" array.
        attributes = builderAttribute.getDataList(template.optJSONArray("attributes"), Attribute.class);

        ObjectBuilder builderNotification = new ObjectBuilder();
        notification = builderNotification.getDataList(template.optJSONArray("notifications"), Notification.class);
    }

    /**
     * Returns template.constructors as strings, or an empty array when the data, the template
     * object or the array is missing. optString turns a non-string element into its text, so ["a",
     * 5] gives {"a", "5"}.
     */
    private String[] getConstructors(JSONObject data) {
        if (data == null) {
            return new String[0];
        }
        JSONObject rootObj = data.optJSONObject("template");
        if (rootObj == null) {
            return new String[0];
        }
        JSONArray constCodes = rootObj.optJSONArray("constructors");
        if (constCodes == null) {
            return new String[0];
        }
        int n = constCodes.length();
        String[] constructorCodes = new String[n];
        for (int i = 0; i < n; i++) {
            constructorCodes[i] = constCodes.optString(i);
        }
        return constructorCodes;
    }

    public String[] getConstructors() {
        return getConstructors(allData);
    }

    /**
     * Reads "business_flags" from the root object, not from the template; a missing array gives an
     * empty result.
     */
    public String[] getBusinessFlags() {
        return getBusinessFlags(allData.optJSONArray("business_flags"));
    }

    private String[] getBusinessFlags(JSONArray flags) {
        if (flags == null) {
            return new String[0];
        }
        int n = flags.length();
        String[] businessFlags = new String[n];
        for (int i = 0; i < n; i++) {
            businessFlags[i] = flags.optString(i);
        }
        return businessFlags;
    }

    public Wizard getWizard() {
        return wizard;
    }

    /**
     * Case-sensitive: a type of "signal" is not a signal.
     */
    public boolean isSignal() {
        return TYPE_SIGNAL.equals(type);
    }

    /**
     * Loads the stored message and copies its saved attribute values into the controller's
     * attributes. If the stored JSON is empty or unparseable, every attribute value becomes "",
     * except RATE when the message has a rate.
     * Returns the template's own mapOptions instance, so each call changes its engine.
     */
    public MapOptions getMapOptions(String messageId) {
        MessageTool message = new MessageTool(DbSelectorData.init.findMessageById(messageId));
        JSONObject attributeValues = new JSONObject();

        TemplateHelperController controller = getTemplateController();

        String attributesJson = message.getAttributes();
        if (!TextUtils.isEmpty(attributesJson)) {
            try {
                attributeValues = new JSONObject(attributesJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        for (Attribute attribute : controller.getAttributes()) {
            attribute.value = attributeValues.optString(attribute.id);
        }

        // A rate of 0 means no rate, and RATE keeps the saved value.
        if (message.getRate() != 0) {
            controller.setAttrValue("RATE", String.valueOf(message.getRate()));
        }

        getTemplateController().refreshAttributes();
        mapOptions.setEngine(getTemplateController().getEngine());

        return mapOptions;
    }

    /**
     * Every caller, including getMapOptions, shares this one controller, so values set through it
     * stay visible to later callers.
     */
    public TemplateHelperController getTemplateController() {
        if (templateController == null) {
            templateController = new TemplateHelperController(attributes);
        }
        return templateController;
    }

    /**
     * Returns null when there is no allData or no "info" object, but an empty string when "info"
     * lacks the key, since optString defaults to "".
     */
    public String getInfo(String key) {
        if (allData != null) {
            JSONObject jInfo = allData.optJSONObject("info");
            if (jInfo != null) {
                return jInfo.optString(key);
            }
        }
        return null;
    }

    /**
     * True as soon as one attribute has an id outside MAIN_ATTRIBUTES.
     */
    public boolean isAnketaRequired() {
        return !getAnketaAttributes().isEmpty();
    }

    /**
     * Joins info.additional entries with a blank line between them: ["a", "b"] gives "a\n\nb" and
     * an empty array gives "". Null means there is no allData, no info or no array.
     */
    public String getAdditionals() {
        if (allData != null) {
            JSONObject jInfo = allData.optJSONObject("info");
            if (jInfo != null) {
                JSONArray jAdds = jInfo.optJSONArray("additional");
                if (jAdds != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < jAdds.length(); i++) {
                        if (i > 0) {
                            sb.append("\n\n");
                        }
                        sb.append(jAdds.optString(i));
                    }
                    return sb.toString();
                }
            }
        }
        return null;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * Builds a new list on each call, keeping template order and any repeated ids.
     */
    public List<Attribute> getAnketaAttributes() {
        List<Attribute> anketaAttributesFull = new ArrayList<>();
        List<String> mainList = Arrays.asList(MAIN_ATTRIBUTES);
        for (Attribute attr : attributes) {
            if (!mainList.contains(attr.id)) {
                anketaAttributesFull.add(attr);
            }
        }
        return anketaAttributesFull;
    }

    /**
     * A HashSet drops repeated ids, so the returned order does not follow the template.
     */
    public List<String> getAnketaAttributesIds() {
        List<Attribute> anketaAttributesFull = getAnketaAttributes();
        Set<String> anketaAttributesIdsSet = new HashSet<>();
        for (Attribute attr : anketaAttributesFull) {
            anketaAttributesIdsSet.add(attr.id);
        }

        return new ArrayList<>(anketaAttributesIdsSet);
    }

    /**
     * Matches on the attribute name, not its id, and returns the first hit.
     */
    public Attribute getAttribute(String key) {
        if (key == null) {
            return null;
        }
        for (Attribute attribute : attributes) {
            if (key.equals(attribute.name)) {
                return attribute;
            }
        }
        return null;
    }

    public Attribute getAttributeById(String attributeId) {
        if (attributeId == null) {
            return null;
        }
        for (Attribute attribute : attributes) {
            if (attributeId.equals(attribute.id)) {
                return attribute;
            }
        }
        return null;
    }

    public List<Notification> getNotification() {
        return notification;
    }

    @Override
    public String toString() {
        if (allData != null) {
            return allData.toString();
        }
        return "{}";
    }

    @Override
    public Template create(JSONObject data) {
        return new Template(data);
    }

    /**
     * Expects a JSON object keyed by attribute id; an attribute whose id is absent gets "". Null
     * input or JSON that fails to parse leaves every value as it was.
     */
    public void setValues(String values) {
        if (values == null) {
            return;
        }
        try {
            JSONObject jsonValuesObject = new JSONObject(values);
            for (Attribute attribute : attributes) {
                attribute.value = jsonValuesObject.optString(attribute.id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getPopupDisplay() {
        return popupDisplay;
    }

    /**
     * Reads the ordered step ids from wizard.order and builds page models from wizard.pages. Only
     * pages whose id is location or select_district are kept, and a later page with the same id
     * replaces an earlier one. Without a "wizard" object the order stays empty and both pages stay
     * null.
     */
    public static class Wizard {

        List<String> order;
        private LocationPage mLocationPage;
        private SelectDistrictPage mSelectDistrictPage;

        public Wizard(JSONObject json) {
            order = new ArrayList<>();
            JSONObject jWizard = json.optJSONObject("wizard");
            if (jWizard != null) {
                JSONArray order = jWizard.optJSONArray("order");
                if (order != null) {
                    for (int i = 0; i < order.length(); i++) {
                        this.order.add(order.optString(i));
                    }
                }
                JSONArray pages = jWizard.optJSONArray("pages");
                if (pages != null) {
                    for (int i = 0; i < pages.length(); i++) {
                        JSONObject page = pages.optJSONObject(i);
                        if (page != null) {
                            String pageId = page.optString("id");
                            // A string switch needs a non-null value; optString gives "" for a
                            // missing id, which falls through to default.
                            switch (pageId) {
                                case Order.LOCATION:
                                    mLocationPage = new LocationPage(page);
                                    break;
                                case Order.DISTRICT:
                                    mSelectDistrictPage = new SelectDistrictPage(page);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
        }

        public List<String> getOrder() {
            return order;
        }

        /**
         * Returns the steps that follow pageName: with order [photo, location, comment],
         * "location" gives [comment] and "comment" gives []. A name not in order gives a new empty
         * list. A found name gives a subList view backed by order, so changing one changes the
         * other.
         */
        public List<String> getOrderAfter(String pageName) {
            List<String> orderAfter;
            int index = order.indexOf(pageName);
            if (index == -1) {
                orderAfter = new ArrayList<>();
            } else {
                orderAfter = order.subList(index + 1, order.size());
            }
            return orderAfter;
        }

        public LocationPage getLocationPage() {
            return mLocationPage;
        }

        public SelectDistrictPage getSelectDistrictPage() { return mSelectDistrictPage; }

        /**
         * True only when the first step equals anketa, ignoring case; an empty order gives false.
         */
        public boolean isAttributesBeforeMap() {
            return order != null && order.size() > 0 && Order.ANKETA.equalsIgnoreCase(order.get(0));
        }

        /**
         * Maps a wizard step id to the MAIN_ATTRIBUTES id that holds its data. object_list and any
         * unknown step give null, and a null orderId throws NullPointerException in the string
         * switch.
         */
        public static String getMatchingAttributeId(String orderId) {
            switch (orderId) {
                case Order.PHOTO:
                    return "PHOTO";
                case Order.COMMENT:
                    return "DESCRIPTION";
                case Order.LOCATION:
                    return "OBJECT";
                case Order.OBJECT_LIST:
                default:
                    return null;

            }
        }

        /**
         * Step ids used in wizard.order and as page ids; the switches above match them exactly,
         * while isAttributesBeforeMap ignores case.
         */
        public interface Order {

            String PHOTO = "photo";
            String ANKETA = "anketa";
            String DISTRICT = "select_district";
            String COMMENT = "comment";
            String LOCATION = "location";
            String OBJECT_LIST = "object_list";

        }
    }
}
