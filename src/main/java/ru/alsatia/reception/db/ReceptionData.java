/*
 * Holds the table and column names that DbSelectorData uses for queries and ReceptionDataHelper
 * uses for column upgrades. Each nested interface gives one table its name, a URI segment equal to
 * that name, and its column names. The constants are implicitly public static final strings.
 */
package ru.alsatia.reception.db;

public interface ReceptionData{

    interface Message {

        /**
         * _id is the key column of every table. In DbSelectorData's queries, files.message_id
         * holds a messages._id value.
         */
        String ID = "_id";
        String SUBCATEGORY_ID = "subcategory_id";
        String DESCRIPTION = "description";
        String ADDRESS = "address";
        String OBJECT = "object";
        String OBJECT_NAME = "object_name";
        String LATITUDE = "lat";
        String LONGITUDE = "lng";
        String ATTRIBUTES = "attributes";
        /**
         * The category constant maps to the template_code column, which DbSelectorData filters on
         * when asked for messages by category.
         */
        String CATEGORY_CODE = "template_code";
        String TEMPLATE_TEXT = "template_text";
        String PRECEDING_ID = "preceding_id";
        String TEMPLATE_STEP = "template_step";
        String GROUP_ID = "group_id";
        String FORCEMEAT = "forcemeat";
        String TABLE_NAME = "messages";
        String URI_CONTENT = "messages";
        String DRAFT_SERVER_ID = "draft_server_id";
        String REJECT_ID = "reject_id";
        String UNOM = "unom";
        String IS_LOCAL = "is_local";
        String UPDATED_AT = "updated_at";
        String EXIT = "exit";
        String MESSAGE_TYPE = "message_type";
        String RATE = "rate";
        String CREATED_SYSTEM_AT = "created_system_at";
        /**
         * The literal column name differs from the constant's name, so queries must use this
         * constant rather than retype the column name.
         */
        String DISTRICT = "disctict";
        String AREAID = "area_id";
        String GROUP_NAME = "group_name";
        String GROUP_LABEL = "group_label";
        String GROUP_ICON = "group_icon";
    }

    interface Files {

        String ID = "_id";
        String MESSAGE_ID = "message_id";
        String LOCAL_URL = "local_url";
        String LOCAL_URL_THUMB = "local_url_thumb";
        String TIMEOUT = "timeout";
        String SERVER_URL = "server_url";
        /**
         * DbSelectorData deletes a photo from disk only when this column is 1. ReceptionDataHelper
         * adds it with default 0.
         */
        String MODIFY = "modify";

        String TABLE_NAME = "files";
        String URI_CONTENT = "files";
    }

    interface Favorite {

        String ID = "_id";
        String DATA = "data_chosen";
        String GROUP_ID = "group_id";

        String TABLE_NAME = "favorite";
        String URI_CONTENT = "favorite";
    }
}
