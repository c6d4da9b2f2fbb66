/*
 * Wraps a server issue as an idea and reads its typed values out of the inherited attribute list,
 * which is searched by attribute id. All lookups go through getAttributeById, then
 * getAttributeValue or getAttributeValueId, and the int, double, region and date helpers build on
 * those, so a missing or malformed attribute gives null or 0 instead of an exception. Voting state
 * is read from the inherited rating and status, and invalidateVotesInJson copies the rating counts
 * back into the stored JSON object.
 */
package ru.alsatia.reception.mayor.model;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.map.model.Region;
import ru.alsatia.reception.objects.Issue;

public class Idea extends Issue {
    /**
     * Status codes compared with status.code in canVote; only ON_VOTING and NEW allow a vote, so
     * REJECTED never does.
     */
    public static final int STATUS_ON_VOTING = 11;
    public static final int STATUS_NEW = 12;
    public static final int STATUS_REJECTED = 14;

    public Idea() {
        super();
    }

    public Idea(JSONObject parent) {
        super(parent);
    }

    /**
     * Used only by getFormattedDate: server strings are parsed with FORMAT_SERVER and shown with
     * FORMAT_UI.
     */
    public static final String FORMAT_SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public static final String FORMAT_UI = "dd.MM.yyyy";

    //ATTRIBUTES IDS
    public static final String REGION = "REGION";
    /**
     * Each constant is matched with equals against Attribute.id, so the case must match exactly.
     */
    public static final String DISTRICT = "DISTRICT";
    public static final String PLACE = "PLACE";
    public static final String NAME = "NAME";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String ADDRESS = "ADDRESS";
    public static final String PHOTO = "PHOTO";
    public static final String LATITUDE = "LATITUDE";
    public static final String LONGITUDE = "LONGITUDE";
    public static final String HIDE_USERNAME = "HIDE_USERNAME";

    //VALUE IDS
    public static final int PLACE_MOSCOW = 101;
    public static final int PLACE_DISTRICT = 102;
    public static final int PLACE_ADDRESS = 103;

    @Override
    public Issue create(JSONObject parent) {
        return new Idea(parent);
    }

    /**
     * Linear scan that returns the first attribute whose id matches, or null; nameHint must not be
     * null because equals is called on it.
     */
    public Attribute getAttributeById(String nameHint) {
        for (Attribute attribute : this.attributes) {
            if (nameHint.equals(attribute.id)) {
                return attribute;
            }
        }
        return null;
    }

    public boolean canVote() {
        // All three must hold: a non-null rating, canMark set, and a status of ON_VOTING or NEW.
        return rating != null && rating.canMark && (status.code == STATUS_ON_VOTING || status.code == STATUS_NEW);
    }

    public String getDescription() {
        return getAttributeValue(DESCRIPTION);
    }

    public String getName() { return getAttributeValue(NAME); }

    public String getAddress() {
        return getAttributeValue(ADDRESS);
    }

    public double getLatitude() {
        String lat = getAttributeValue(LATITUDE);
        // Missing and unparsable values both become 0, so a real coordinate of 0 can't be told
        // apart from an absent one.
        if (lat == null) return 0;
        else {
            try { return Double.parseDouble(lat); }
            catch (NumberFormatException e) { return 0; }
        }
    }

    public double getLongitude() {
        String lng = getAttributeValue(LONGITUDE);
        if (lng == null) return 0;
        else {
            try {return Double.parseDouble(lng);}
            catch (NumberFormatException e){ return 0; }
        }
    }

    public Region getRegion() {
        return getRegionCommon(REGION);
    }

    public Region getDistrict() {
        return getRegionCommon(DISTRICT);
    }

    public int getPlaceId() { return getAttributeIntValueId(PLACE); }

    public String getCreatedDate() {
        return getFormattedDate(created);
    }

    public String getUpdatedDate() {
        return getFormattedDate(updated);
    }

    public String getAuthorFirstName() {
        // Splits on single spaces: for "A B" the result is "A". A name of only spaces splits to an
        // empty array, which the length check turns into null, and a leading space gives an empty
        // first part.
        String authorName = author.name;
        if (!TextUtils.isEmpty(authorName)) {
            String[] spl = authorName.split(" ");
            if (spl.length != 0) return spl[0];
        }
        return null;
    }

    public String getAuthorFirstNameOrDefault(String defaultValue) {
        String firstName = getAuthorFirstName();
        // The default wins when no first name exists or the author asked to hide their name.
        if (firstName == null || isHideUsername()) return defaultValue;
        return firstName;
    }

    public boolean isHideUsername() {
        String hideUsername = getAttributeValue(HIDE_USERNAME);
        // Only the exact string "true" counts; "TRUE" or "1" read as false.
        return hideUsername != null && hideUsername.equals("true");
    }

    public List<Photo> getPhotos() {
        // This literal equals the PHOTO constant; null is returned when the attribute is absent.
        Attribute attribute = getAttributeById("PHOTO");
        return (attribute == null) ? null : attribute.photos;
    }

    public String getAttributeValue(String attributeId) {
        Attribute attribute = getAttributeById(attributeId);
        return (attribute == null) ? null : attribute.value;
    }

    public String getAttributeValueId(String attributeId) {
        Attribute attribute = getAttributeById(attributeId);
        return (attribute == null) ? null : attribute.value_id;
    }

    /**
     * Falls back to 0 both when the attribute is missing and when its value is not an integer.
     */
    public int getAttributeIntValue(String attributeId) {
        int result = 0;
        String value = getAttributeValue(attributeId);
        if (value != null) {
            try { result = Integer.parseInt(value); }
            catch (NumberFormatException ignored) {}
        }
        return result;
    }

    /**
     * Same parsing as getAttributeIntValue, but reads value_id rather than value.
     */
    public int getAttributeIntValueId(String attributeId) {
        int result = 0;
        String valueId = getAttributeValueId(attributeId);
        if (valueId != null) {
            try { result = Integer.parseInt(valueId); }
            catch (NumberFormatException ignored) {}
        }
        return result;
    }

    /**
     * Writes the current pluses and minuses into the stored JSON's rating object and records that
     * a mark was made and no more are allowed; a JSONException is only printed.
     */
    public void invalidateVotesInJson() {
        try {
            obj.optJSONObject("rating").put("plusses", rating.pluses);
            obj.optJSONObject("rating").put("minuses", rating.minuses);
            obj.optJSONObject("rating").put("marked", true);
            obj.optJSONObject("rating").put("can_mark", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null input, the reformatted date on success, and the unchanged source
     * string when parsing fails.
     */
    private String getFormattedDate(String sourceDate) {
        if (sourceDate != null) {
            try {
                Date date = new SimpleDateFormat(FORMAT_SERVER).parse(sourceDate);
                return new SimpleDateFormat(FORMAT_UI).format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return sourceDate;
        }
        return null;
    }

    private Region getRegionCommon(final String regionAttributeName) {
        // A Region is built only when value_id parses to a non-zero int and value is non-empty:
        // value_id "7" with value "X" gives Region(7, "X"), while a value_id of "abc" parses to 0
        // and yields null.
        final int regionAttributeIntValId = getAttributeIntValueId(regionAttributeName);
        final String regionAttributeName1 = getAttributeValue(regionAttributeName);
        if (regionAttributeIntValId != 0 && !TextUtils.isEmpty(regionAttributeName1)) {
            return new Region(regionAttributeIntValId, regionAttributeName1);
        }
        else {
            return null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        if (!(obj instanceof Idea)) return false;
        Idea that = (Idea)obj;
        // Ideas are equal when their ids are equal; id must be non-null on this side.
        return id.equals(that.id);
    }
}
