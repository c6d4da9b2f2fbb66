/*
 * Tracks a message template's attributes: which are visible, which are required, and which of the
 * dedicated screens (photo, description, rate, address) should be shown. The constructor first
 * loads every attribute's id and value into a ConditionEngine, then evaluates each attribute's
 * condition and required expressions against those values. Setters write into the shared attribute
 * list and, where they call refreshAttributes, push visible values back into the engine, so one
 * attribute's value can change another's visibility or requirement. The show and required flags
 * are only computed by refreshAllAttributes.
 */
package ru.alsatia.reception.createmessage;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.tools.ConditionEngine;

public class TemplateHelperController {

    /**
     * Type names an attribute's type field may hold; here only BOOLEAN changes behaviour, through
     * the empty-value default in refreshAllAttributes.
     */
    public interface TYPE {
        String NUMBER = "NUMBER";
        String STRING = "STRING";
        String PHOTO = "PHOTO";
        String BOOLEAN = "BOOLEAN";
        String COORDINATES = "COORDINATES";
        String ADDRESS = "ADDRESS";
        String DATE = "DATE";
        String TIME = "TIME";
        String TIMESTAMP = "TIMESTAMP";
        String HOUR_INTERVAL = "HOUR_INTERVAL";
        String TIME_INTERVAL = "TIME_INTERVAL";
    }

    /**
     * Ids of attributes that have their own handling; getAttr returns the same ten ids as a set.
     */
    public interface S_ATTR {
        String PHOTO = "PHOTO";
        String DESCRIPTION = "DESCRIPTION";
        String OBJECT = "OBJECT";
        String ADDRESS = "ADDRESS";
        String RATE = "RATE";
        String LONGITUDE = "LONGITUDE";
        String LATITUDE = "LATITUDE";
        String UNOM = "UNOM";
        String EXIT = "EXIT";
        String AREAID ="AREAID";
    }

    /**
     * Holds a value per attribute id; condition and required expressions are evaluated against
     * these values.
     */
    private ConditionEngine engine;
    private List<Attribute> attributes;
    /**
     * These flags start false and are only ever set to true, in refreshAllAttributes, so each
     * records whether any matching visible attribute was seen.
     */
    private boolean rateShow, attr_show, description_show, photo_show, address_show;
    private boolean rateRequired, photoRequired,descriptionRequired,  isUnom, descriptionCertainlyRequired, photoCertainlyRequired;

    /**
     * The engine must hold every value before refreshAllAttributes runs, because a condition may
     * refer to any attribute id.
     */
    public TemplateHelperController(List<Attribute> attributes) {
        this.attributes = attributes;
        engine = new ConditionEngine();
        buldEngine();
        refreshAllAttributes();
    }

    /**
     * Evaluates the required expression against the current engine values without changing the
     * attribute's isRequired field.
     */
    public boolean checkRequired(Attribute attribute) {
        return engine.evaluate(attribute.required);
    }

    public boolean checkRequired(String condition) {
        return engine.evaluate(condition);
    }

    /**
     * Evaluates requiredCondition with hidden attributes blanked. Example: A has a true condition
     * and value "5", B has a false condition and value "x": B is set to "" at once, A's "5" is set
     * after the loop, then the condition is evaluated. Because blanking happens during the loop, a
     * later attribute's condition already sees earlier hidden ones as "". refreshAttributes then
     * pushes visible values again, but hidden ids stay "" in the engine.
     */
    public boolean checkConditionWithMultipleIds(String requiredCondition) {
        HashMap<String, String> valueById = new HashMap<>();
        for (Attribute attribute : attributes) {
            if(engine.evaluate(attribute.condition)){
                valueById.put(attribute.id, attribute.value);
            } else {
                engine.changeValue(attribute.id, "");
            }
        }
        for (String id : valueById.keySet()) {
            engine.changeValue(id, valueById.get(id));
        }
        boolean result = engine.evaluate(requiredCondition);
        refreshAttributes();
        return result;
    }

    // обновление условий
    public void refreshAttributes() {
        // Attributes are handled in list order and each visible value is written to the engine
        // before later conditions are checked, so an attribute sees the current value of any
        // earlier one; a hidden attribute's engine value is left as it was.
        for (Attribute attribute : attributes) {
            //изменить условие
            if (engine.evaluate(attribute.condition)) {
                attribute.visibility = true;
                engine.changeValue(attribute.id, attribute.value);
            } else
                attribute.visibility = false;
            //обязательно / нет
            if (engine.evaluate(attribute.required))
                attribute.isRequired = true;
            else
                attribute.isRequired = false;
        }
    }

    /**
     * Changes only the stored value; the engine sees it at the next refreshAttributes, and only if
     * the OBJECT attribute is visible then.
     */
    public void setObject(String value) {
        for (Attribute attribute : attributes) {
            if (S_ATTR.OBJECT.equals(attribute.id)) {
                attribute.value = value;
            }
        }
    }
    /**
     * Same as setObject for the AREAID attribute: no refresh is triggered here.
     */
    public void setAreaId(String value)
    {
        for (Attribute attribute : attributes) {
            if (S_ATTR.AREAID.equals(attribute.id)) {
                attribute.value = value;
            }
        }
    }

    /**
     * Unlike refreshAttributes, this never writes to the engine, never sets visibility or
     * isRequired to false, and is the only place the screen flags are set.
     */
    public void refreshAllAttributes() {
        CopyOnWriteArraySet<String> c_attr = getAttr();
        for (Attribute attribute : attributes){
            // An empty BOOLEAN value becomes "false" on the attribute itself.
            if (TYPE.BOOLEAN.equals(attribute.type) && TextUtils.isEmpty(attribute.value)) {
                attribute.value = "false";
            }
            if (engine.evaluate(attribute.condition)) {
                if (attribute.id.equals(S_ATTR.PHOTO)) {
                    photo_show = true;
                    if (engine.evaluate(attribute.required)) {
                        photoRequired = true;
                        // "Certainly" means the required expression is the literal "true"; an
                        // expression that merely evaluates to true sets photoRequired but leaves
                        // this false.
                        photoCertainlyRequired = attribute.required.equals("true");
                    }
                } else if (attribute.id.equals(S_ATTR.DESCRIPTION)) {
                    description_show = true;
                    if (engine.evaluate(attribute.required)) {
                        descriptionRequired = true;
                        descriptionCertainlyRequired = attribute.required.equals("true");
                    }
                } else if (attribute.id.equals(S_ATTR.RATE)) {
                    rateShow = true;
                    if (engine.evaluate(attribute.required)) {
                        rateRequired = true;
                    }
                } else if (attribute.id.equals(S_ATTR.UNOM)){
                    isUnom = true;
                } else if (attribute.id.equals(S_ATTR.ADDRESS) || attribute.id.equals(S_ATTR.OBJECT)
                        || attribute.id.equals(S_ATTR.LATITUDE)) {
                    address_show = true;
                } else {
                    // Visible ids outside getAttr's set turn on the general attributes screen;
                    // LONGITUDE, EXIT and AREAID reach this branch but are in the set, so they
                    // never do.
                    if (!c_attr.contains(attribute.id))
                        attr_show = true;
                }
                attribute.visibility = true;
            }
            if (engine.evaluate(attribute.required)) {
                attribute.isRequired = true;
            }
        }
    }

    public void setAttrValue(String id, String value) {
        setAttrValue(id, value, null);
    }

    /**
     * Every attribute with a matching id is updated, and the two-argument form passes null,
     * clearing any earlier uiValue; refreshAttributes then re-evaluates visibility and
     * requirement.
     */
    public void setAttrValue(String id, String value, String uiValue) {
        for (Attribute attribute : attributes) {
            if (attribute.id.equals(id)) {
                attribute.value = value;
                attribute.uiValue = uiValue;
            }
        }
        refreshAttributes();
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * Loads every value, visible or not, so conditions can be evaluated before any visibility is
     * known.
     */
    private void buldEngine() {
        for (Attribute attribute : attributes) {
            engine.changeValue(attribute.id, attribute.value);
        }
    }

    public ConditionEngine getEngine() {
        return engine;
    }

    public boolean isAttrShow() {
        return attr_show;
    }

    public boolean isDescriptionShow() {
        return description_show;
    }

    public boolean isPhotoShow() {
        return photo_show;
    }

    public boolean isAddressShow() {
        return address_show;
    }

    /**
     * True only when the id is non-empty and the condition is the literal string "true"; the
     * engine is not consulted, so a condition that evaluates to true still gives false.
     */
    public boolean checkShow(Attribute attribute) {

        if (!TextUtils.isEmpty(attribute.id) && !TextUtils.isEmpty(attribute.condition) && attribute.condition.equals("true"))
            return true;
        return false;
    }

    /**
     * Returns the first attribute with this id, or null when none matches.
     */
    public Attribute getAttribute(String id) {
        for (Attribute attribute : attributes) {
            if (attribute.id.equals(id)) {
                return attribute;
            }
        }
        return null;
    }

    public boolean isPhotoRequare() {
        return photoRequired;
    }

    public boolean isPhotoCertainlyRequired() {
        return photoCertainlyRequired;
    }

    public boolean isDescriptionRequired() {
        return descriptionRequired;
    }

    public boolean isDescriptionCertainlyRequired() {
        return descriptionCertainlyRequired;
    }

    public boolean isRateRequired() {
        return rateRequired;
    }

    public boolean isRateShow() {
        return rateShow;
    }

    public boolean isUnom() {
        return isUnom;
    }

    /**
     * Builds a new set on each call with the same ids as S_ATTR.
     */
    public static CopyOnWriteArraySet<String> getAttr() {
        CopyOnWriteArraySet<String> attrs = new CopyOnWriteArraySet<>();

        attrs.add("PHOTO");
        attrs.add("DESCRIPTION");
        attrs.add("OBJECT");
        attrs.add("ADDRESS");
        attrs.add("RATE");
        attrs.add("LONGITUDE");
        attrs.add("LATITUDE");
        attrs.add("UNOM");
        attrs.add("EXIT");
        attrs.add("AREAID");
        return attrs;
    }
}
