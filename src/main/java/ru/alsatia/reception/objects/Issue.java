/*
 * Parses one issue record from a JSON object into public fields and small nested value classes,
 * all Serializable, so the whole tree can be passed or stored as one object. The constructor reads
 * the scalar keys first. It then wraps each nested object in its own class; the nested classes
 * declared here return early on a null object and keep their defaults. Last, it calls buildData
 * once per array key to fill the attributes, comments, actions and similar issues. Coordinates,
 * address, object text and draft photos are not top-level keys: buildData lifts them out of the
 * attribute list. The source JSON stays in obj, which toString and getObj return.
 */
package ru.alsatia.reception.objects;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.JsonParseable;
import ru.alsatia.reception.basekit.tools.objBuilder.ObjectBuilder;
import ru.alsatia.reception.map.model.District;

import static ru.alsatia.reception.basekit.tools.objBuilder.HelperObj.getString;

public class Issue implements JsonParseable<Issue>, Serializable {

    /**
     * Value of the type key that marks an issue as a signal; isSignal compares against it.
     */
    public static final String TYPE_SIGNAL = "SIGNAL";
    public String id;
    public String number;
    public Author author;
    public String preceding, precedingNumber;
    public String following;
    public String group;
    public String type;
    public String actionHint;
    public Status status;
    public String created;
    public String updated;
    public String deadline;
    public Category category;
    public String categoryName;
    public Rating rating;
    public Rating joins;
    public Attachment attachment;
    private Reject reject;
    private boolean canDelete;
    public District selectedDistrict;

    /**
     * Filled from the ADDRESS and OBJECT attributes in buildData. The top-level object key goes to
     * issueObject instead.
     */
    public String address;
    public String object;
    /**
     * Stay zero unless a LONGITUDE or LATITUDE attribute is parsed.
     */
    public double longitude, latitude;
    public List<Attribute> attributes = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Action> actions = new ArrayList<>();
    public List<Issue> similar = new ArrayList<>();

    /**
     * Filled only from the photos array inside a PHOTO attribute.
     */
    public List<DraftImage> draftPhoto = new ArrayList<>();
    private IssueObject issueObject;
    /**
     * Holds the JSON this issue was built from. It stays null after the no-argument constructor.
     */
    public JSONObject obj;

    /**
     * Leaves every scalar field at its default; the lists are still empty and non-null.
     */
    public Issue() {

    }

    public Issue(JSONObject jsonObject) {
        obj = jsonObject;
        id = getString(jsonObject, "id");
        number = getString(jsonObject, "number");
        created = getString(jsonObject, "created");
        updated = getString(jsonObject, "updated");
        preceding = getString(jsonObject, "preceding");
        precedingNumber = getString(jsonObject, "preceding_number");
        following = getString(jsonObject, "following");
        group = getString(jsonObject, "group");
        deadline = getString(jsonObject, "deadline");
        type = getString(jsonObject, "type");
        actionHint = getString(jsonObject, "action_hint");
        categoryName = getString(jsonObject, "categoryName");
        // optJSONObject yields null for a missing or non-object key. The nested constructors below
        // then leave their fields at defaults, and Rating marks itself hidden.
        category = new Category(jsonObject.optJSONObject("category"));
        status = new Status(jsonObject.optJSONObject("status"));
        issueObject = new IssueObject(jsonObject.optJSONObject("object"));
        attachment = new Attachment(jsonObject.optJSONObject("attachment"));
        joins = new Rating(jsonObject.optJSONObject("joins"));
        rating = new Rating(jsonObject.optJSONObject("rating"));
        reject = new Reject(jsonObject.optJSONObject("reject"));
        // optBoolean gives false when can_delete is absent.
        canDelete = jsonObject.optBoolean("can_delete");
        selectedDistrict = new District(jsonObject.optJSONObject("filter"));

        author = new Author(jsonObject.optJSONObject("author"));

        // Each call appends to the matching list on this object. A missing or non-array key adds
        // nothing.
        buildData(this, jsonObject, "attributes");
        buildData(this, jsonObject, "comments");
        buildData(this, jsonObject, "actions");
        buildData(this, jsonObject, "similar");
    }

    /**
     * Turns each object in the photos array into a DraftImage, with value as url and preview as
     * thumb, and appends it to draftPhoto. Non-object entries are skipped. buildData calls this
     * for a PHOTO attribute, passing the same JSON object the Attribute was built from.
     */
    private static void buildPhotoDraft(Issue mergeObj, JSONObject jsonObject) {
        if (jsonObject.has("photos")) {
            //photos
            JSONArray arrayPhotos = jsonObject.optJSONArray("photos");
            for (int pi = 0; pi < arrayPhotos.length(); pi++) {
                JSONObject photo = arrayPhotos.optJSONObject(pi);
                if (photo == null) {
                    continue;
                }
                DraftImage draftImage = new DraftImage(getString(photo, "value"), getString(photo, "preview"));
                mergeObj.draftPhoto.add(draftImage);
            }
        }
    }

    /**
     * The constant is compared first, so a null type gives false rather than failing.
     */
    public boolean isSignal(){
        return TYPE_SIGNAL.equals(type);
    }

    @Override
    public Issue create(JSONObject jsonObject) {
        return new Issue(jsonObject);
    }

    /**
     * Maps the array key to a sub type (attributes 0, comments 1, actions 2, similar 3) and
     * appends one parsed element per JSON object. Any other key keeps -1 and adds nothing. Each
     * element is parsed inside its own try, so one that throws is printed and skipped while the
     * rest are still read. For example, a coordinate that is not a number fails this way.
     */
    private void buildData(Issue mergeObj, JSONObject jsonObject, String type) {
        JSONArray jsonArray = jsonObject.optJSONArray(type);
        if (jsonArray == null) {
            return;
        }

        int size = jsonArray.length();
        JSONObject clone;
        for (int t = 0; t < size; t++) {
            try {
                clone = jsonArray.optJSONObject(t);
                if(clone == null){
                    continue;
                }
                int sub_type = -1;
                switch (type){
                    case "actions":
                        sub_type = 2;
                        break;
                    case "similar":
                        sub_type = 3;
                        break;
                    case "attributes":
                        sub_type = 0;
                        break;
                    case "comments":
                        sub_type = 1;
                        break;
                }
                switch (sub_type) {
                    case 0: {
                        Attribute attribute = new Attribute(clone);
                        // Coordinate, object, address and photo attributes also set fields on the
                        // issue, and every attribute is still added to the list below. An
                        // exception in this chain skips that add, so a bad coordinate is missing
                        // from attributes as well.
                        if (attribute.id.equals("LONGITUDE")) {
                            // Commas become dots so a decimal comma parses: 37,61 becomes 37.61
                            // and sets longitude to 37.61.
                            attribute.value = attribute.value.replace(",",".");
                            mergeObj.longitude =  Double.valueOf(attribute.value);
                        } else if (attribute.id.equals("LATITUDE")) {
                            attribute.value = attribute.value.replace(",",".");
                            mergeObj.latitude =  Double.valueOf(attribute.value);
                        } else if (attribute.id.equals("OBJECT")) {
                            mergeObj.object = attribute.value;
                        } else if (attribute.id.equals("ADDRESS")) {
                            mergeObj.address = attribute.value;
                        } else if (attribute.id.equals("PHOTO")) {
                            buildPhotoDraft(mergeObj, clone);
                        }
                        mergeObj.attributes.add(attribute);
                        break;
                    }
                    case 1: {
                        mergeObj.comments.add(new Comment(clone));
                        break;
                    }
                    case 2: {
                        mergeObj.actions.add(new Action(clone));
                        break;
                    }
                    case 3: {
                        // Similar entries are full Issue objects, so their own attributes,
                        // comments, actions and similar arrays are parsed recursively.
                        mergeObj.similar.add(new Issue(clone));
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public IssueObject getIssueObject() {
        return issueObject;
    }

    public Reject getReject() {
        return reject;
    }

    public JSONObject getObj() {
        return obj;
    }

    public boolean isCanDelete() {
        return canDelete;
    }

    public District getSelectedDistrict() {
        return selectedDistrict;
    }

    @Override
    public String toString() {
        return obj.toString();
    }

    /**
     * With a null object, every field stays null except the empty photos list.
     */
    public static class Attribute implements Serializable {
        public String id;
        public String value;
        public String name;
        public String value_id;
        public List<Photo> photos = new ArrayList<>();

        public Attribute(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }

            id = getString(jsonObject, "id");
            value = getString(jsonObject, "value");
            name = getString(jsonObject, "name");
            // value_id is read only when the key exists, so it stays null otherwise.
            if (jsonObject.has("value_id")) {
                value_id = getString(jsonObject, "value_id");
            }

            ObjectBuilder objectBuilder = new ObjectBuilder();
            // ObjectBuilder is given Photo.class to fill photos from the photos array of the same
            // attribute object.
            objectBuilder.addData(photos, Photo.class, jsonObject.optJSONArray("photos"));
        }

        @Override
        public String toString() {
            return id + ": " + value;
        }
    }

    /**
     * Holds an image reference and its preview under the value and preview keys. create builds a
     * new Photo from each JSON object, so a blank instance can serve as the factory.
     */
    public static class Photo implements JsonParseable<Photo>, Serializable {

        public final static String VALUE = "value";
        public final static String PREVIEW = "preview";

        private String value;
        private String preview;

        public Photo() {

        }

        public Photo(JSONObject jsonObject) {
            value = getString(jsonObject, VALUE);
            preview = getString(jsonObject, PREVIEW);
        }

        public String getPreview() {
            return preview;
        }

        public String getValue() {
            return value;
        }

        @Override
        public Photo create(JSONObject jsonObject) {
            return new Photo(jsonObject);
        }
    }

    public static class Action extends Object implements Serializable {
        public String id;
        public String name;
        public ArrayList<Attribute> attributes;
        public boolean inTime;

        public static final String SEND_TO_EDO = "SEND_TO_EDO";
        public static final String APPROVE = "APPROVE";
        public static final String DISPROVE = "DISPROVE";
        public static final String SKIP_EDO = "SKIP_EDO";

        /**
         * A null object leaves attributes null, while a missing attributes array leaves it empty.
         * The array is read from the last index down, so attributes end up in reverse JSON order.
         */
        public Action(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            id = jsonObject.optString("id");
            name = jsonObject.optString("name");
            attributes = new ArrayList<>();
            JSONArray data = jsonObject.optJSONArray("attributes");
            if (data == null) {
                return;
            }
            for (int i = data.length() - 1; i >= 0; i--) {
                try {
                    // An element that is not an object makes getJSONObject throw; the exception is
                    // printed and ignored.
                    attributes.add(new Attribute(data.getJSONObject(i)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // inTime is set only when an array element is the plain string IN_TIME. Object
                // elements give their JSON text here and never match.
                if("IN_TIME".equals(data.optString(i))){
                    inTime = true;
                }
            }
        }
    }

    public static class Category implements Serializable {
        public String name;
        public String code;
        public String icon;
        public String group_name;

        /**
         * Fields stay null when the object is null; otherwise optString turns missing keys into
         * empty strings. The icon comes from the img key.
         */
        public Category(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }

            name = jsonObject.optString("name");
            code = jsonObject.optString("code");
            icon = jsonObject.optString("img");
            group_name = jsonObject.optString("group_name");
        }
    }

    public static class Status implements Serializable {
        public int code;
        public String text;
        public String color;
        public String icon_url;
        public String extension;
        public int processingStatus;

        /**
         * code and processingStatus are 0 when the object is null or the keys are absent.
         */
        public Status(JSONObject jsonObject){
            if (jsonObject == null) {
                return;
            }

            code = jsonObject.optInt("code");
            text = getString(jsonObject,"text");
            color = getString(jsonObject,"color");
            icon_url = getString(jsonObject,"icon_url");
            extension = getString(jsonObject,"extension");
            processingStatus = jsonObject.optInt("processing_status");

        }

        public interface COLOR {
            String GREEN = "green";
            String GREY = "grey";
            String RED = "red";
        }
    }

    public static class Attachment implements Serializable{
        public String tags;
        public String url;
        public String type;
        public String thumbnail;

        /**
         * Fields stay null for a null object. Comment passes a null here for any attachments entry
         * that is not an object.
         */
        public Attachment(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }

            tags = getString(jsonObject,"tags");
            url = getString(jsonObject,"url");
            type = getString(jsonObject,"type");
            thumbnail = getString(jsonObject,"thumbnail");
        }
    }

    /**
     * Pairs a full image url with its thumbnail, both taken by buildPhotoDraft from a PHOTO
     * attribute's photos entries.
     */
    public static class DraftImage implements Serializable {
        String url, thumb;

        public DraftImage(String url, String thumb) {
            this.url = url;
            this.thumb = thumb;
        }

        public String getUrl() {
            return url;
        }

        public String getThumb() {
            return thumb;
        }
    }


    public static class Reject implements Serializable {

        String rejectId;
        String nextTryIssueNumber;
        String previousTryIssueNumber;
        String nextTryDate;
        boolean canRetry;

        /**
         * An absent reject object leaves every string null and canRetry false.
         */
        public Reject(JSONObject data){
            if(data == null){
                return;
            }
            rejectId = getString(data, "reject_id");
            nextTryIssueNumber = getString(data, "next_try_issue_number");
            previousTryIssueNumber = getString(data, "previous_try_issue_number");
            nextTryDate = getString(data, "next_try_date");

            canRetry = data.optBoolean("can_retry");
        }


        public String getRejectId() {
            return rejectId;
        }

        public String getNextTryIssueNumber() {
            return nextTryIssueNumber;
        }

        public String getPreviousTryIssueNumber() {
            return previousTryIssueNumber;
        }

        public String getNextTryDate() {
            return nextTryDate;
        }

        public boolean isCanRetry() {
            return canRetry;
        }
    }

    public static class IssueObject implements Serializable{
        private String id;
        private String name;
        private String address;
        private String latitude;
        private String longitude;
        private int unom;
        private String exit;

        /**
         * Coordinates stay as the JSON strings, unlike the double fields on Issue. unom defaults
         * to 0 and exit to an empty string when absent.
         */
        public IssueObject(JSONObject data) {
            if(data == null){
                return;
            }
            id = getString(data, "id");
            name = getString(data, "name");
            address = getString(data, "address");
            latitude = getString(data, "latitude");
            longitude = getString(data, "longitude");
            unom = data.optInt("unom");
            exit = data.optString("exit");
        }

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getUnom() {
            return unom;
        }

        public String getExit() {
            return exit;
        }
    }

    public static class Comment implements Serializable{
        public Author author;
        public String text;
        public String updated;
        public String created;
        public Status status;
        public String signatureName;
        public String signatureStatus;
        public List<Attachment> attachment = new ArrayList<>();

        public Comment(JSONObject rawData) {

            if (rawData == null) {
                return;
            }

            text = getString(rawData, "text");
            updated = getString(rawData, "updated");
            created = getString(rawData, "created");

            // signature is "name, status"
            {
                // The split is on every comma: "X, signed" gives name X and status signed. A value
                // with no comma sets only the name, and any text after a second comma is dropped.
                String signature = getString(rawData, "signature");
                if (!TextUtils.isEmpty(signature)) {
                    String[] s = signature.split(",");
                    signatureName = s[0].trim();
                    if (s.length > 1) {
                        signatureStatus = s[1].trim();
                    }
                }
            }
            status = new Status(rawData.optJSONObject("status"));
            author = new Author(rawData.optJSONObject("author"));
            JSONArray attach = rawData.optJSONArray("attachments");
            if (attach != null) {
                // Every entry becomes an Attachment, even one that is not an object; such an entry
                // keeps all fields null.
                for (int i = 0, size = attach.length(); i < size; i++) {
                    this.attachment.add(new Attachment(attach.optJSONObject(i)));
                }
            }
        }
    }

    public static class Author implements Serializable{
        public String companyName;
        public String avatar;
        public String company;
        public String name;

        public Author(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            // optString turns a JSON null into the text null, so that text is filtered out below.
            StringBuffer buffer = new StringBuffer();
            String firstName = jsonObject.optString("firstName");
            String lastName = jsonObject.optString("lastName");
            company = jsonObject.optString("company");
            companyName = jsonObject.optString("companyName");

            // Each kept part is followed by a space, so first name A and last name B give "A B "
            // with a trailing space. An absent part reads as empty and still adds one space.
            if (firstName != null && !"null".equals(firstName)) {
                buffer.append(firstName);
                buffer.append(" ");
            }
            if (lastName != null && !"null".equals(lastName)) {
                buffer.append(lastName);
                buffer.append(" ");
            }

            name = buffer.toString();

            // avatar is set only when picture exists, and the literal text null is turned back
            // into a real null.
            if (jsonObject.has("picture")) {
                avatar = jsonObject.optString("picture");
                if(avatar.equals("null")){
                    avatar = null;
                }
            }
        }
    }

}
