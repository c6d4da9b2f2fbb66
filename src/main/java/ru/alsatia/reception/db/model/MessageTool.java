/*
 * Maps the named columns of a message row to typed getters on top of CursorTool, so each call
 * reads whatever row the cursor is on. While the cursor was empty at construction, string getters
 * return null and int getters return 0. Several getters read a column whose name differs from
 * their own: category code from template_code, category group from group_id, subcategory group
 * from subcategory_id, latitude and longitude from lat and lng.
 */
package ru.alsatia.reception.db.model;

import android.database.Cursor;

public class MessageTool extends CursorTool {

    public MessageTool(Cursor c) {
        super(c);
    }

    public String getID() {
        return getString("_id");
    }

    public String getDescription() {
        return getString("description");
    }

    /**
     * Returns the column's raw text, with no time parsing here.
     */
    public String getCreateSystemTimeAt() {
        return getString("created_system_at");
    }

    public String getGroupName() {
        return getString("group_name");
    }

    public String getGroupLabel() {
        return getString("group_label");
    }

    public String getGroupIcon() {
        return getString("group_icon");
    }

    public String getAttributes() {
        return getString("attributes");
    }

    public String getForcemeat() {
        return getString("forcemeat");
    }

    public String getAddress() {
        return getString("address");
    }

    public String getLatitude() {
        return getString("lat");
    }

    public String getLongitude() {
        return getString("lng");
    }

    public String getPrecedingId() {
        return getString("preceding_id");
    }

    public String getRejectId() {
        return getString("reject_id");
    }

    public String getObject() {
        return getString("object");
    }

    public String getObjectName() {
        return getString("object_name");
    }

    public String getDraftServerId() {
        return getString("draft_server_id");
    }

    public String getCategoryCode() {
        return getString("template_code");
    }

    public String getCategoryGroupId() {
        return getString("group_id");
    }

    public String getSubcategoryGroupId() {
        return getString("subcategory_id");
    }

    public String getTemplateText() {
        return getString("template_text");
    }

    public String getUnom() {
        return getString("unom");
    }

    /**
     * The int getters return 0 both for a stored 0 and for an empty cursor, so callers cannot tell
     * these apart.
     */
    public int getTemplateStep() {
        return getInt("template_step");
    }

    public int getRate() {
        return getInt("rate");
    }

    public int getMessageType() {
        return getInt("message_type");
    }

    public int getUpdatedAt() {
        return getInt("updated_at");
    }

    /**
     * The column is read as an int, not a boolean, so any nonzero value comes through as stored.
     */
    public int getIsLocal() {
        return getInt("is_local");
    }

    public String getExit() {
        return getString("exit");
    }

    public String getDistrict() {
        return getString("disctict");
    }

    public String getAreaId() {
        return getString("area_id");
    }

}
