/*
 * Reads one choice from the name, value, condition and not_selectable keys and answers
 * OnSelectable with that flag. toString returns name, so a string conversion shows the label.
 */
package ru.alsatia.reception.objects;

import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.JsonParseable;

public class Option implements JsonParseable<Option>, OnSelectable {

    public String value;
    public String name;
    public String condition;
    public boolean notSelectable;

    public Option(){

    }

    /**
     * Missing string keys become empty strings, and a missing not_selectable flag means the option
     * is selectable.
     */
    public Option(JSONObject object){
        name =  object.optString("name");
        value = object.optString("value");
        condition = object.optString("condition");
        notSelectable = object.optBoolean("not_selectable");
    }

    @Override
    public Option create(JSONObject jsonObject) {
        return new Option(jsonObject);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotSelectable(boolean notSelectable) {
        this.notSelectable = notSelectable;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean isNotSelectable() {
        return notSelectable;
    }
}
