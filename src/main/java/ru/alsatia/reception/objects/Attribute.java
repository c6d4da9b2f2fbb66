/*
 * Holds one form field description read from a JSON object: its identity, validation settings such
 * as pattern, size limits and required flag, its nested options and the source JSON itself. The
 * JSON constructor reads every key with opt calls, so absent keys give empty strings, zero or
 * false instead of exceptions. The no-argument constructor and create let generic builder code
 * make an instance and then build real ones from JSON elements. Fields such as value, uiValue,
 * valid and errorMessage are not parsed and only change when other code sets them.
 */
package ru.alsatia.reception.objects;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.JsonParseable;
import ru.alsatia.reception.basekit.tools.objBuilder.ObjectBuilder;

public class Attribute implements JsonParseable<Attribute>
{
    public JSONObject self;
    public String id;
    public String type;
    public String name;
    public String condition;
    public String required;
    public String defaultValue;
    public String regexp;
    public String errroDescription;
    public int maxCount;
    public int maxSize;
    public int minSize;
    public String dependsOn;
    public boolean autoComplete;
    public boolean multiOption;
    public boolean encrypted;
    public String format;
    public boolean check;
    public JSONObject infoLink;

    public List<Option> options = new ArrayList<>();
    public String uiValue;
    public String value;

    public boolean valid;

    public String errorMessage;

    public boolean visibility;
    public boolean isRequired;

    public Attribute(JSONObject object)
    {
        self = object;
        id =  object.optString("id");
        type = object.optString("type");
        name = object.optString("name");
        condition = object.optString("condition");
        required = object.optString("required");
        // The default comes from the "value" key; the value field itself is left unset here.
        defaultValue = object.optString("value");
        regexp = object.optString("regexp");
        errroDescription = object.optString("description");
        maxCount = object.optInt("maxCount");
        maxSize = object.optInt("maxSize");
        minSize = object.optInt("minSize");
        dependsOn = object.optString("dependsOn");
        autoComplete = object.optBoolean("complete");
        multiOption = object.optBoolean("multiOption");
        encrypted = object.optBoolean("encrypted");
        format = object.optString("format");
        check = object.optBoolean("check");
        infoLink = object.optJSONObject("info_link");

        // Replaces the empty list set at the declaration with whatever the builder returns for the
        // options array.
        options = new ObjectBuilder().getDataList(object.optJSONArray("options"), Option.class);
        // Any text except exactly "false" counts as required, so "true", "yes" and the empty
        // string from a missing key all give true.
        isRequired = !required.equals("false");
    }

    /**
     * Leaves every string field null, and getDescription and getRegexp call equals on theirs, so
     * those two need an instance built from JSON.
     */
    public Attribute()
    {

    }

    /**
     * On Android, a JSON null can come through optString as the literal text "null", so that text
     * is turned back into a Java null here.
     */
    public String getDescription()
    {
        return  errroDescription.equals("null") ? null : errroDescription;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    public String getRegexp()
    {
        return regexp.equals( "null") ? null : regexp;
    }

    @Override
    public String toString()
    {
        return uiValue + "; id: " + id  + "; name: " + name + "; check: " + check        + "; condition: " + condition + "; required: " + required;
    }

    @Override
    public Attribute create(JSONObject object)
    {
        return new Attribute(object);
    }
}
