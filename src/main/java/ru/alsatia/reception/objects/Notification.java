/*
 * Holds one notification read from the type, condition and message keys. It also has a
 * userConfirmed flag that is never read from JSON and changes only through its setter. The TYPE
 * constants name the info, error and warning type strings, and create lets a blank instance build
 * new ones.
 */
package ru.alsatia.reception.objects;

import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.JsonParseable;

public class Notification implements JsonParseable<Notification> {

    private boolean userConfirmed;
    private String type;
    private String condition;
    private String message;

    public interface TYPE{
        String INFO = "info";
        String ERROR = "error";
        String WARNING = "warning";
    }

    public Notification(){

    }

    public Notification(JSONObject json){
        // Missing keys become empty strings, never null.
        type = json.optString("type");
        condition = json.optString("condition");
        message = json.optString("message");
    }

    @Override
    public Notification create(JSONObject jsonObject) {
        return new Notification(jsonObject);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public String getCondition() {
        return condition;
    }

    public String getMessage() {
        return message;
    }

    public boolean isUserConfirmed() {
        return userConfirmed;
    }

    public void setUserConfirmed(boolean userConfirmed) {
        this.userConfirmed = userConfirmed;
    }
}
