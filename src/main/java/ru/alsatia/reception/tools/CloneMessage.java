/*
 * Creates a new local draft message row from an existing issue by copying category, object
 * location and extra options into the messages table, then adding photo rows, a description and a
 * JSON string of attributes. cloneMessage works on the older Issue model. cloneMessage2 works on
 * the mymessages Issue model and also takes category group ids from a local message matched by
 * server id. The public entry points only build the list of extra column/value options. The shared
 * workers insert the row first and add dependent data only once an id comes back.
 */
package ru.alsatia.reception.tools;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.basekit.db.SQLBuilder;
import ru.alsatia.reception.db.DbSelectorData;
import ru.alsatia.reception.db.model.MessageTool;
import ru.alsatia.reception.mymessages.model.Attachment;
import ru.alsatia.reception.mymessages.model.Attribute;
import ru.alsatia.reception.mymessages.model.Comment;
import ru.alsatia.reception.mymessages.model.DraftPhoto;
import ru.alsatia.reception.objects.Issue;
import ru.alsatia.reception.objects.Template;
import ru.alsatia.reception.wizard.fragments.WizardFragmentAttributes;

@Deprecated
public class CloneMessage {

    /**
     * Links the clone to the report's preceding id and reject id, stores the template's string
     * form and sets template_step to "5".
     */
    public static String cloneMessage(Issue report, Template template) {
        List<String[]> options = new ArrayList<>();
        options.add(new String[]{"preceding_id", report.preceding});
        options.add(new String[]{"template_step", "5"});
        options.add(new String[]{"template_text", template.toString()});
        options.add(new String[]{"reject_id", report.getReject().getRejectId()});
        return cloneMessage(report, options, template);

    }

    /**
     * Only sets template_step to "0"; no link to the source report is stored.
     */
    public static String cloneMessageReportOther(Issue report, Template template) {
        List<String[]> options = new ArrayList<>();
        options.add(new String[]{"template_step", "0"});
        return cloneMessage(report, options, template);
    }

    /**
     * Shared worker for the older model; each option is a two-element array of column name and
     * value. Returns the new message id, or null when the insert yields none.
     */
    static String cloneMessage(Issue report, List<String[]> options, Template template) {
        SQLBuilder core = DbSelectorData.init.getCore("messages");

        // created_system_at is the clone time in epoch milliseconds, not the source report's
        // creation time.
        core.set("template_code", report.category.code)
                .set("group_name", report.category.name)
                .set("group_label", report.category.group_name)
                .set("group_icon", report.category.icon)
                .set("object", report.getIssueObject().getId())
                .set("address", report.getIssueObject().getAddress())
                .set("object_name", report.getIssueObject().getName())
                .set("lng", report.getIssueObject().getLongitude())
                .set("lat", report.getIssueObject().getLatitude())
                .set("exit", report.getIssueObject().getExit())
                .set("unom", String.valueOf(report.getIssueObject().getUnom()))
                .set("created_system_at", String.valueOf(System.currentTimeMillis()))
                .set("disctict", String.valueOf(report.getSelectedDistrict()));
        // Replaces the object_name set above with the object name when present, otherwise with the
        // address.
        if (!TextUtils.isEmpty(report.getIssueObject().getName())) {
            core.set("object_name", report.getIssueObject().getName());
        } else {
            core.set("object_name", report.getIssueObject().getAddress());
        }

        // Options are applied after the fixed columns, so an option naming the same column wins; a
        // null list adds nothing.
        if (options != null) {
            for (String[] option : options) {
                core.set(option[0], option[1]);
            }
        }

        String messageId = core.insert();
        // Without an id, no photo, description or attribute rows are written and null goes back to
        // the caller.
        if (messageId == null) {
            return messageId;
        }


        // status starts at 0 when the object has no id and no coordinates, and at 3 otherwise.
        // Later steps only raise it, to at least 1 with draft photos and at least 2 with a
        // non-empty description, so 3 stays 3.
        int status;
        if (TextUtils.isEmpty(report.getIssueObject().getId())
                && TextUtils.isEmpty(report.getIssueObject().getLongitude())
                && TextUtils.isEmpty(report.getIssueObject().getLatitude())) {
            status = 0;
        } else {
            status = 3;
        }

        Issue.Comment importComment;
        Issue.Attachment file;
        // Only the last comment in the list is copied: its attachments become photo rows and its
        // text becomes the description. Draft photos are used only when there are no comments at
        // all.
        if (report.comments.size() > 0) {
            importComment = report.comments.get(report.comments.size() - 1);
            int photoCount = importComment.attachment.size();
            if (photoCount > 0) {
                for (int i = 0; i < photoCount; i++) {
                    file = importComment.attachment.get(i);
                    savePhoto(messageId, file.url, file.thumbnail);
                }
            }
            DbSelectorData.init.saveDescriptionMessage(importComment.text, messageId);
        } else if (report.draftPhoto.size() > 0) {
            int photoCount = report.draftPhoto.size();
            if (photoCount > 0) {
                for (int i = 0; i < photoCount; i++) {
                    Issue.DraftImage dImg = report.draftPhoto.get(i);
                    savePhoto(messageId, dImg.getUrl(), dImg.getThumb());
                }
                if (status < 1) {
                    status = 1;
                }
            }

        }
        // Attributes are split three ways: a non-empty DESCRIPTION is saved as the description
        // through the same call used for comment text, PHOTO is skipped, and every other one goes
        // into a JSON object.
        if (report.attributes.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            for (Issue.Attribute attr : report.attributes) {
                try {
                    // value_id is preferred over value when it is non-empty.
                    String value = !TextUtils.isEmpty(attr.value_id) ? attr.value_id : attr.value;
                    if (attr.id.equals("DESCRIPTION")) {
                        if (!TextUtils.isEmpty(value)) {
                            if (status < 2) {
                                status = 2;
                            }
                            DbSelectorData.init.saveDescriptionMessage(value, messageId);
                        }
                    } else if (attr.id.equals("PHOTO")) {
                    } else {
                        // Each remaining attribute is stored twice, at the top level with the
                        // chosen value and inside the ADVANCED object with the raw value. For id
                        // "X", value_id "7" and value "Seven", top-level X is "7" and the ADVANCED
                        // object holds X as "Seven".
                        jsonObject.put(attr.id, value);
                        JSONObject jsonObjectAdvanced;
                        // The nested object is created for the first such attribute and reused
                        // afterwards, so all of them share one ADVANCED entry.
                        if (jsonObject.has(WizardFragmentAttributes.ADVANCED)) {
                            jsonObjectAdvanced = jsonObject.optJSONObject(WizardFragmentAttributes.ADVANCED);
                        } else {
                            jsonObjectAdvanced = new JSONObject();
                            jsonObject.put(WizardFragmentAttributes.ADVANCED, jsonObjectAdvanced);
                        }
                        jsonObjectAdvanced.put(attr.id, attr.value);
                    }

                } catch (JSONException e) {
                    // A JSON error skips only that attribute, and the loop continues with the next
                    // one.
                    e.printStackTrace();
                }
            }
            if (jsonObject.length() > 0) {

            }
            // Written whenever the issue has any attributes, even if they are only DESCRIPTION or
            // PHOTO ones, in which case the stored JSON is "{}".
            DbSelectorData.init.saveAttributesMessage(jsonObject.toString(), messageId);
        }

        return messageId;
    }

    /**
     * Both local_url and server_url receive the same URL, and the row is tied to its message
     * through message_id.
     */
    private static void savePhoto(String messageId, String localUrl, String localThumbUrl) {
        DbSelectorData.init.getCore("files")
                .set("message_id", messageId)
                .set("local_url", localUrl)
                .set("server_url", localUrl)
                .set("local_url_thumb", localThumbUrl)
                .insert();
    }

    /**
     * Builds the options for cloning a server issue: preceding_id only when it is non-empty,
     * draft_server_id holding the server id, and updated_at set to the current time in
     * milliseconds.
     */
    public static String cloneFromServer2(ru.alsatia.reception.mymessages.model.Issue report) {
        List<String[]> options = new ArrayList<>();
        if (!TextUtils.isEmpty(report.getPreceding())) {
            options.add(new String[]{"preceding_id", report.getPreceding()});
        }
        options.add(new String[]{"draft_server_id", report.getId()});
        options.add(new String[]{"updated_at", String.valueOf(System.currentTimeMillis())});
        return cloneMessage2(report, options, null);
    }

    /**
     * Follows the same steps as cloneMessage for the mymessages Issue model, with null checks on
     * the comments, the attachments and the photo list.
     */
    static String cloneMessage2(ru.alsatia.reception.mymessages.model.Issue report, List<String[]> options, Template template) {
        SQLBuilder core = DbSelectorData.init.getCore("messages");
        // Looks up the existing local message with this server id so that its subcategory and
        // category group ids carry into the clone.
        MessageTool localReport = new MessageTool(DbSelectorData.init.findMessageByServerId(report.getId()));
        core.set("template_code", report.getCategory().getCode())
                .set("group_name", report.getCategory().getName())
                .set("group_label", report.getCategory().getGroupName())
                .set("group_icon", report.getCategory().getImg())
                .set("object", report.getMpObject().getId())
                .set("address", report.getMpObject().getAddress())
                .set("object_name", report.getMpObject().getName())
                .set("lng", report.getMpObject().getLongitude())
                .set("lat", report.getMpObject().getLatitude())
                .set("exit", report.getMpObject().getExit())
                .set("unom", String.valueOf(report.getMpObject().getUnom()))
                .set("created_system_at", String.valueOf(System.currentTimeMillis()))
                .set("disctict", String.valueOf(report.getDistrict()))
                .set("subcategory_id", localReport.getSubcategoryGroupId())
                .set("group_id", localReport.getCategoryGroupId());
        if (!TextUtils.isEmpty(report.getMpObject().getName())) {
            core.set("object_name", report.getMpObject().getName());
        } else {
            core.set("object_name", report.getMpObject().getAddress());
        }

        if (options != null) {
            for (String[] option : options) {
                core.set(option[0], option[1]);
            }
        }

        String messageId = core.insert();
        if (messageId == null) {
            return messageId;
        }


        int status;
        // Coordinates are numbers here, so the object counts as having no location only when both
        // equal 0, rather than when they are empty strings.
        if (TextUtils.isEmpty(report.getMpObject().getId())
                && report.getMpObject().getLongitude() == 0
                && report.getMpObject().getLatitude() == 0) {
            status = 0;
        } else {
            status = 3;
        }

        Comment importComment;
        Attachment file;
        List<Comment> comments = report.getComments();
        if (comments != null && comments.size() > 0) {
            importComment = report.getComments().get(report.getComments().size() - 1);
            int photoCount = 0;
            if (importComment.getAttachments() != null) {
                photoCount = importComment.getAttachments().size();
            }
            if (photoCount > 0) {
                for (int q = 0; q < photoCount; q++) {
                    file = importComment.getAttachments().get(q);
                    savePhoto(messageId, file.getUrl(), file.getThumbnail());
                }
            }
            DbSelectorData.init.saveDescriptionMessage(importComment.getText(), messageId);
        } else if (report.getPhotos() != null) {
            List<DraftPhoto> draftPhotos = report.getPhotos();
            int photoCount = draftPhotos.size();
            if (photoCount > 0) {
                for (int q = 0; q < photoCount; q++) {
                    DraftPhoto dImg = draftPhotos.get(q);
                    savePhoto(messageId, dImg.getValue(), dImg.getPreview());
                }
                if (status < 1) {
                    status = 1;
                }
            }

        }
        if (report.getAttributes().size() > 0) {
            JSONObject jsonObject = new JSONObject();
            for (Attribute attr : report.getAttributes()) {
                try {
                    String value = !TextUtils.isEmpty(attr.getValueId()) ? attr.getValueId() : attr.getValue();
                    // The DESCRIPTION/PHOTO/other split and the double storage of values follow
                    // the same rules as in cloneMessage.
                    if (attr.getId().equals("DESCRIPTION")) {
                        if (!TextUtils.isEmpty(value)) {
                            if (status < 2) {
                                status = 2;
                            }
                            DbSelectorData.init.saveDescriptionMessage(value, messageId);
                        }
                    } else if (attr.getId().equals("PHOTO")) {
                    } else {
                        jsonObject.put(attr.getId(), value);
                        JSONObject jsonObjectAdvanced;
                        if (jsonObject.has(WizardFragmentAttributes.ADVANCED)) {
                            jsonObjectAdvanced = jsonObject.optJSONObject(WizardFragmentAttributes.ADVANCED);
                        } else {
                            jsonObjectAdvanced = new JSONObject();
                            jsonObject.put(WizardFragmentAttributes.ADVANCED, jsonObjectAdvanced);
                        }
                        jsonObjectAdvanced.put(attr.getId(), attr.getValue());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject.length() > 0) {

            }
            DbSelectorData.init.saveAttributesMessage(jsonObject.toString(), messageId);
        }

        return messageId;
    }
}
