/*
 * Reads and writes the messages and files tables by starting every query with init(table) on the
 * one SQLBuilder held in core, then chaining set, where, orderBy or select, and ending with
 * update, delete, getCursor, getCursorNoNotify or getCursorLoader. Files rows belong to a message
 * through message_id and hold a local path in local_url. Many writes stamp the message's
 * updated_at with the current time in milliseconds, and photo changes touch it through updateAt.
 * The static helpers go through the static init field, so newInstance must have run before any of
 * them is called.
 */
package ru.alsatia.reception.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.basekit.db.SQLBuilder;
import ru.alsatia.reception.basekit.db.ToolContentProvider;
import ru.alsatia.reception.map.model.MpObject;
import ru.alsatia.reception.objects.Attribute;
import ru.alsatia.reception.objects.Template;

/**
 * Класс записи/чтения из базы данных
 */
public class DbSelectorData {

    /**
     * Single instance returned by newInstance. The static helpers read this field directly and
     * would throw a NullPointerException if it is still null.
     */
    public static DbSelectorData init;
    private final SQLBuilder core;
    private Context mContext;

    /**
     * Private so that instances are created only by newInstance.
     */
    private DbSelectorData(Context context, ToolContentProvider toolContentProvider) {
        this.mContext = context;
        this.core = new SQLBuilder(context, toolContentProvider);
    }

    /**
     * Creates the instance on the first call only. Later calls return it and ignore their
     * arguments, so the Context and provider from the first call stay in use.
     */
    public static DbSelectorData newInstance(Context context, ToolContentProvider toolContentProvider) {

        if (init == null) {
            init = new DbSelectorData(context, toolContentProvider);
        }
        return init;
    }

    public void notifyUri(String key) {
        core.notifyUri(key);
    }

    /**
     * Looks up the column by name in the current row; the name must be a column of the query, or
     * getColumnIndex gives -1 and the read fails.
     */
    public static String getValue(Cursor cursor, String key) {
        return cursor.getString(cursor.getColumnIndex(key));
    }

    public static int getInt(Cursor cursor, String key) {
        return cursor.getInt(cursor.getColumnIndex(key));
    }

    /**
     * Loader over the messages of one category code, newest first because _id is ordered
     * descending.
     */
    public CursorLoader getMessageCursorLoader(String categoryCode) {

        return core.init(ReceptionData.Message.TABLE_NAME)
                .where(ReceptionData.Message.CATEGORY_CODE, categoryCode)
                .orderBy("_id DESC")
                .getCursorLoader();
    }

    public CursorLoader getMessageCursorLoader() {

        return core.init(ReceptionData.Message.TABLE_NAME)
                .orderBy("_id DESC")
                .getCursorLoader();
    }

    public CursorLoader getMessageCursorLoaderById(String messageId) {
        return core.init(ReceptionData.Message.TABLE_NAME)
                .where(ReceptionData.Message.ID, messageId)
                .getCursorLoader();
    }

    /**
     * Returns true when at least one message has this id and false when the cursor is null. An
     * exception during the query is printed and also reported as true.
     */
    public boolean hasMessage(String messageId) {
        try {
            Cursor cursor = core.init(ReceptionData.Message.TABLE_NAME)
                    .where(ReceptionData.Message.ID, messageId)
                    .getCursor();

            if (cursor == null) {
                return false;
            }
            // The finally block closes the cursor whether getCount succeeds or throws.
            try {
                return cursor.getCount() != 0;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Loader over one message's files rows, newest first.
     */
    public CursorLoader getPhotoLoader(String messageId) {

        return core.init(ReceptionData.Files.TABLE_NAME)
                .where(ReceptionData.Files.MESSAGE_ID, messageId)
                .orderBy("_id DESC")
                .getCursorLoader();
    }

    /**
     * Matches messages with this category code that also have is_local = 1. The caller must close
     * the returned cursor.
     */
    public Cursor findMessageByCode(String code) {
        return core.init(ReceptionData.Message.TABLE_NAME)
                .where(ReceptionData.Message.CATEGORY_CODE, code)
                .andWhere(ReceptionData.Message.IS_LOCAL, "=", "1")
                .getCursorNoNotify();
    }

    public Cursor findMessageByPecedingId(String precedingId) {
        return core.init(ReceptionData.Message.TABLE_NAME)
                .where(ReceptionData.Message.PRECEDING_ID, precedingId)
                .getCursorNoNotify();
    }

    /**
     * Query errors are printed and turned into null, so callers must check for null before reading
     * or closing.
     */
    public Cursor findMessageById(String id) {
        try {
            return core.init(ReceptionData.Message.TABLE_NAME)
                    .where(ReceptionData.Message.ID, id)
                    .getCursorNoNotify();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * key is used as the column name exactly as given.
     */
    public Cursor findMessageBy(String key, String value) {
        return core.init(ReceptionData.Message.TABLE_NAME)
                .where(key, value)
                .getCursorNoNotify();
    }

    /**
     * Returns the shared builder already started on the given table, so callers can chain queries
     * not covered here. The static helpers below also use it.
     */
    public SQLBuilder getCore(String table) {
        return core.init(table);
    }

    /**
     * Writes the description and stamps updated_at with System.currentTimeMillis() written as a
     * decimal string.
     */
    public void saveDescriptionMessage(String description, String id) {
        core.init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.DESCRIPTION, description)
                .set(ReceptionData.Message.UPDATED_AT, String.valueOf(System.currentTimeMillis()))
                .where(ReceptionData.Message.ID, id)
                .update();
    }

    /**
     * Unlike the other save methods, this write leaves updated_at unchanged.
     */
    public void saveRateMessage(int rate, String id) {
        core.init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.RATE, String.valueOf(rate))
                .where(ReceptionData.Message.ID, id)
                .update();
    }

    /**
     * Deletes the message row, then deletes from disk every file whose files row has modify = 1,
     * then deletes all files rows of the message. The paths must be read before the last step
     * removes the rows that hold them. Files whose modify is not 1 stay on disk.
     */
    public void deleteMessage(String messageId) {

        core.init(ReceptionData.Message.TABLE_NAME)
                .where(ReceptionData.Message.ID, messageId)
                .delete();

        Cursor cursor = core.init(ReceptionData.Files.TABLE_NAME)
                .where(ReceptionData.Files.MESSAGE_ID, messageId)
                .andWhere(ReceptionData.Files.MODIFY, "1")
                .getCursor();

        // moveToFirst skips the loop on an empty cursor, and the do/while then visits every row
        // once. The result of File.delete is not checked.
        if (cursor.moveToFirst()) {
            do {
                String url = getValue(cursor, ReceptionData.Files.LOCAL_URL);
                new File(url).delete();
            } while (cursor.moveToNext());
        }

        cursor.close();

        core.init(ReceptionData.Files.TABLE_NAME).where(ReceptionData.Files.MESSAGE_ID, messageId).delete();
    }

    public void deletePreceding(String precedingId) {
        core.init(ReceptionData.Message.TABLE_NAME)
                .where(ReceptionData.Message.PRECEDING_ID, precedingId)
                .delete();
    }

    /**
     * Stores step + 1, so passing 2 writes "3".
     */
    public void setMessageStep(int step, String messageId) {
        core.init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.TEMPLATE_STEP, String.valueOf(step + 1))
                .where(ReceptionData.Message.ID, messageId)
                .update();
    }

    public void saveAttributesMessage(String attributes, String id) {
        core.init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.ATTRIBUTES, attributes)
                .set(ReceptionData.Message.UPDATED_AT, String.valueOf(System.currentTimeMillis()))
                .where(ReceptionData.Message.ID, id)
                .update();
    }

    public void saveAddressMessage(String address, String id) {
        core.init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.ADDRESS, address)
                .set(ReceptionData.Message.UPDATED_AT, String.valueOf(System.currentTimeMillis()))
                .where(ReceptionData.Message.ID, id)
                .update();
    }

    /**
     * Sets any column named by key and stamps updated_at.
     */
    public void saveAttribute(String id, String key, String value) {
        core.init(ReceptionData.Message.TABLE_NAME)
                .where(ReceptionData.Message.ID, id)
                .set(key, value)
                .set(ReceptionData.Message.UPDATED_AT, String.valueOf(System.currentTimeMillis()))
                .update();
    }

    /**
     * Coordinates are passed as doubles, not strings, and updated_at is stamped.
     */
    public void saveCoordinates(String id, double latitude, double longitude) {
        core.init(ReceptionData.Message.TABLE_NAME)
                .where(ReceptionData.Message.ID, id)
                .set(ReceptionData.Message.LATITUDE, latitude)
                .set(ReceptionData.Message.LONGITUDE, longitude)
                .set(ReceptionData.Message.UPDATED_AT, String.valueOf(System.currentTimeMillis()))
                .update();
    }

    /**
     * Looks up the files row first so that its message's updated_at is touched before the row is
     * deleted. An empty id returns without any change. The file on disk is left in place.
     */
    public void deleteMessagePhoto(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        Cursor cursor = core.init(ReceptionData.Files.TABLE_NAME)
                .where(ReceptionData.Files.ID, id)
                .getCursor();

        if (cursor.moveToFirst()) {
            String messageId = getValue(cursor, ReceptionData.Files.MESSAGE_ID);
            updateAt(messageId);
        }
        cursor.close();

        core.init(ReceptionData.Files.TABLE_NAME)
                .where(ReceptionData.Files.ID, id)
                .delete();
    }

    /**
     * Deletes the file from disk only if a files row with this message, this path and modify = 1
     * exists. It then removes one matching row and touches the message. Either empty argument
     * returns at once.
     */
    public void deleteMessagePhoto(String messageId, String file) {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(file))
            return;

        Cursor cursor = core.init(ReceptionData.Files.TABLE_NAME)
                .where(ReceptionData.Files.MESSAGE_ID, messageId)
                .andWhere(ReceptionData.Files.LOCAL_URL, file)
                .andWhere(ReceptionData.Files.MODIFY, "1")
                .getCursor();

        if (cursor.moveToFirst()) {
            new File(file).delete();
        }
        cursor.close();
        // The subquery picks the _id of the first row with this message and path, so only one row
        // goes even if the path was attached twice. sqlEscapeString quotes each value, for example
        // a'b.jpg becomes 'a''b.jpg'.
        String step = "(SELECT fo._id FROM files fo  WHERE (message_id = "
                + DatabaseUtils.sqlEscapeString(messageId) + " AND local_url = "
                + DatabaseUtils.sqlEscapeString(file) + ")  LIMIT 1)";

        core.init(ReceptionData.Files.TABLE_NAME)
                .where(ReceptionData.Files.ID + " = " + step)
                .delete();

        //Обрабатывать обновление через поиск по messageId
        updateAt(messageId);
    }

    /**
     * Returns every message column plus the local_url and local_url_thumb of one of its files,
     * each from its own subquery limited to one row. A message without files gets null in both
     * columns. Rows are ordered newest first.
     */
    public CursorLoader getDraftMessagesCursorLoader() {

        return core.init(ReceptionData.Message.TABLE_NAME)
                .select(new String[]{
                        ReceptionData.Message.TABLE_NAME + ".*",
                        "(SELECT " + ReceptionData.Files.LOCAL_URL + " FROM " + ReceptionData.Files.TABLE_NAME + " WHERE " + ReceptionData.Files.TABLE_NAME + "." + ReceptionData.Files.MESSAGE_ID + " = " + ReceptionData.Message.TABLE_NAME + "." + ReceptionData.Message.ID + " LIMIT 1) " + ReceptionData.Files.LOCAL_URL,
                        "(SELECT " + ReceptionData.Files.LOCAL_URL_THUMB + " FROM " + ReceptionData.Files.TABLE_NAME + " WHERE " + ReceptionData.Files.TABLE_NAME + "." + ReceptionData.Files.MESSAGE_ID + " = " + ReceptionData.Message.TABLE_NAME + "." + ReceptionData.Message.ID + " LIMIT 1) " + ReceptionData.Files.LOCAL_URL_THUMB
                })
                .orderBy("_id DESC")
                .getCursorLoader();
    }

    /**
     * Empties both tables; no files on disk are deleted.
     */
    public void deleteAllMessage() {
        core.init(ReceptionData.Message.TABLE_NAME).delete();
        core.init(ReceptionData.Files.TABLE_NAME).delete();
    }

    /**
     * Unlike getPhotoLoader, this returns a plain cursor with no ordering, and the caller must
     * close it.
     */
    public Cursor getPhoto(String messageId) {

        return core.init(ReceptionData.Files.TABLE_NAME)
                .where(ReceptionData.Files.MESSAGE_ID, messageId)
                .getCursorNoNotify();
    }

    /**
     * Counts the message's files rows. A null cursor counts as 0, and the cursor is closed before
     * the count is returned.
     */
    public int getCountPhoto(String messageId) {

        Cursor cursor = core.init(ReceptionData.Files.TABLE_NAME)
                .where(ReceptionData.Files.MESSAGE_ID, messageId)
                .getCursorNoNotify();

        int count = cursor == null?0:cursor.getCount();
        if(cursor != null){
            cursor.close();
        }
        return count;
    }

    public void updateTemplateText(String message, String messageId) {
        core.init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.TEMPLATE_TEXT, message)
                .where(ReceptionData.Message.ID, messageId)
                .update();
    }

    /**
     * The ids are joined with commas, so ["4","7"] becomes "4,7" for whereIn on both tables. Files
     * on disk are not deleted.
     */
    public void deleteMessage(List<String> mDrafts) {
        String join = TextUtils.join(",", mDrafts);
        core.init(ReceptionData.Message.TABLE_NAME)
                .whereIn(ReceptionData.Message.ID, join)
                .delete();

        core.init(ReceptionData.Files.TABLE_NAME)
                .whereIn(ReceptionData.Files.MESSAGE_ID, join)
                .delete();
    }

    public void deletePhotos(String messageId) {
        core.init(ReceptionData.Files.TABLE_NAME)
                .where(ReceptionData.Files.MESSAGE_ID, messageId)
                .delete();
    }

    /**
     * Saves the server URL and puts the current time in timeout for the row matching both message
     * and local path. It then touches the parent message.
     */
    public void saveServerImageUrl(String localUrl, String serverUrl, String messageId) {
        core.init(ReceptionData.Files.TABLE_NAME)
                .set(ReceptionData.Files.SERVER_URL, serverUrl)
                .set(ReceptionData.Files.TIMEOUT, String.valueOf(System.currentTimeMillis()))
                .where(ReceptionData.Files.MESSAGE_ID, messageId)
                .andWhere(ReceptionData.Files.LOCAL_URL, localUrl)
                .update(false);

        updateAt(messageId);
    }

    /**
     * Writes only updated_at. Photo changes call this so the parent message shows a new change
     * time.
     */
    public void updateAt(String messageId) {
        core.init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.UPDATED_AT, String.valueOf(System.currentTimeMillis()))
                .where(ReceptionData.Message.ID, messageId)
                .update(false);
    }

    public Cursor findMessageByServerId(String messageId) {
        return core.init(ReceptionData.Message.TABLE_NAME)
                .where(ReceptionData.Message.DRAFT_SERVER_ID, messageId)
                .getCursorNoNotify();
    }

    /**
     * Matches messages whose draft_server_id is not equal to the empty string.
     */
    public Cursor getDraftServerMessages() {
        return core.init(ReceptionData.Message.TABLE_NAME)
                .where(ReceptionData.Message.DRAFT_SERVER_ID, "!=", "")
                .getCursorNoNotify();
    }

    public void updateRejectId(String rejectId, String messageId) {
        core.init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.REJECT_ID, rejectId)
                .where(ReceptionData.Message.ID, messageId)
                .update(false);
    }

    public void updatePrecendentId(String precedingId, String messageId) {
        core.init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.PRECEDING_ID, precedingId)
                .where(ReceptionData.Message.ID, messageId)
                .update(false);
    }

    public void updateUnom(String unom, String id){
        core.init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.UNOM, unom)
                .where(ReceptionData.Message.ID, id)
                .update(false);
    }

    public void updateCategory(String category, String id){
        core.init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.CATEGORY_CODE, category)
                .where(ReceptionData.Message.ID, id)
                .update();
    }

    /**
     * This overload writes the group icon, name and label instead of the category code.
     */
    public void updateCategory(String label, String name, String icon, String id){
        core.init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.GROUP_ICON, icon)
                .set(ReceptionData.Message.GROUP_NAME, name)
                .set(ReceptionData.Message.GROUP_LABEL, label)
                .where(ReceptionData.Message.ID, id)
                .update();
    }

    /**
     * An empty id returns at once. Otherwise it blanks the object, address, object name,
     * coordinates, unom and exit, and leaves updated_at unchanged.
     */
    public static void clearAddresData(String messageId){
        if(TextUtils.isEmpty(messageId)){
            return;
        }
        init.getCore(ReceptionData.Message.TABLE_NAME)
                .init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.OBJECT, "")
                .set(ReceptionData.Message.ADDRESS, "")
                .set(ReceptionData.Message.OBJECT_NAME, "")
                .set(ReceptionData.Message.LATITUDE, "")
                .set(ReceptionData.Message.LONGITUDE, "")
                .set(ReceptionData.Message.UNOM, "")
                .set(ReceptionData.Message.EXIT, "")
                .where(ReceptionData.Message.ID, messageId)
                .update(false);
    }

    public void saveDistrictMessage(String code, String id) {
        core.init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.DISTRICT, code)
                .set(ReceptionData.Message.UPDATED_AT, String.valueOf(System.currentTimeMillis()))
                .where(ReceptionData.Message.ID, id)
                .update();
    }

    /**
     * Unlike clearAddresData, this does not check for an empty id. It blanks the attributes and
     * stamps updated_at.
     */
    public static void clearAttributes(String id){
        init.getCore(ReceptionData.Message.TABLE_NAME)
                .init(ReceptionData.Message.TABLE_NAME)
                .set(ReceptionData.Message.ATTRIBUTES, "")
                .set(ReceptionData.Message.UPDATED_AT, String.valueOf(System.currentTimeMillis()))
                .where(ReceptionData.Message.ID, id)
                .update();
    }

    /**
     * Copies the object's id, address and name into the message, then rebuilds the attributes JSON
     * from the template. It also stores exit and area only when present, writes unom, and finishes
     * with one update.
     */
    public static void updateObject(MpObject object, Template template, String messageId){
        SQLBuilder sqlBuilder = init.getCore(ReceptionData.Message.TABLE_NAME);
        sqlBuilder.set(ReceptionData.Message.OBJECT, object.getId())
                .set(ReceptionData.Message.ADDRESS, object.getAddress())
                .set(ReceptionData.Message.OBJECT_NAME, object.getName());

        // Coordinates are written only when both are non-zero. For example (55.7, 0) writes
        // neither, and the old values stay.
        if(object.getLatitude() != 0 && object.getLongitude() != 0){
            sqlBuilder.set(ReceptionData.Message.LATITUDE, object.getLatitude())
                    .set(ReceptionData.Message.LONGITUDE, object.getLongitude());
        }

        // The new JSON replaces the whole attributes column. It keeps each non-null attribute
        // whose dependsOn does not contain "OBJECT", keyed by id. A JSONException on one attribute
        // is printed, and the loop goes on.
        JSONObject jsonObject = new JSONObject();

        for (Attribute attr : template.getTemplateController().getAttributes()) {
            if (attr != null) {
                try {
                    if (!attr.dependsOn.contains("OBJECT")) {
                        jsonObject.put(attr.id, attr.value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Exit and area are set only when non-null, so otherwise the stored values stay.
        if(object.getExit() != null){
            sqlBuilder.set(ReceptionData.Message.EXIT, object.getExit());
        }

        String unom = object.getUnom();
        if(object.getArea() != null){
            sqlBuilder.set(ReceptionData.Message.AREAID, object.getArea().id);
        }

        // A null or empty unom is stored as an empty string.
        sqlBuilder.set(ReceptionData.Message.UNOM, TextUtils.isEmpty(unom)?"":unom)
                .set(ReceptionData.Message.ATTRIBUTES, jsonObject.toString())
                .where(ReceptionData.Message.ID, messageId)
                .update();
    }
}
