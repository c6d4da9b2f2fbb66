/*
 * Holds one user's profile data (personal fields, district and sub-district, notification flags,
 * counters and linkage flags) and converts it to and from the server's JSON. fromJson reads four
 * sections (personal, address, subscriptions, special), while toJson rebuilds the same sections
 * through DynamicParams, mostly leaving out values that are null. Several flags are boxed Boolean
 * rather than boolean, so null can mean "not set" and toJson skips them. isFilled decides whether
 * the required fields are present, counting a region with id 0 as missing.
 */
package ru.alsatia.reception.profile.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ru.alsatia.reception.emprofile.profile.user.ProfileManager;
import ru.alsatia.reception.map.model.Region;
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams;

@Deprecated
public class MRUser {

    public String email;
    public String lastName;
    public String firstName;
    public String middleName;
    public String phone;
    public boolean isEmailConfirmed = false;
    public String sex;
    public String maritalStatus;
    public String birthDay;
    public String driveLicense;
    public String snils;
    /**
     * Set only through setAddressId, never by fromJson, and sent by toJson only when non-null.
     */
    String addressId;
    /**
     * Lazily built cache for getFullName; once filled, later name changes are not reflected in it.
     */
    String fullName;
    Region okrug;
    Region raion;
    /**
     * The boxed flags stay null until set, and toJson only sends the ones that are not null; after
     * fromJson none of them is null, because optBoolean returns false for a missing key.
     */
    Boolean notifySms;
    String subscriptionIds;
    Boolean notifyPush;
    Boolean notifyEmail;
    Boolean hasEmailSubscription;
    boolean ideaPush;
    String avatar;
    Boolean getGorodNews;
    Boolean linked;
    /**
     * Counters come from the "special" section in fromJson and are never sent back by toJson.
     */
    int issueCount;
    int profileProgress;
    int achievementCount;
    int score;
    boolean isVolunteer;
    String addressVolunteer;
    String ssoid;
    String status;

    boolean isExists;
    boolean isIdeaProfileLinked;
    boolean isIdeaAgreementAccepted;

    /**
     * Builds "first last" only when the cached value is null or empty, then keeps it. For example,
     * firstName "Ivan" and lastName "Petrov" give "Ivan Petrov" on the first call.
     */
    public String getFullName() {
        if (TextUtils.isEmpty(this.fullName))
            this.fullName = getFirstName() + " " + getLastName();

        return this.fullName;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return this.middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getBirthDay() {
        return this.birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getDriveLicense() {
        return this.driveLicense;
    }

    public void setDriveLicense(String driveLicense) {
        this.driveLicense = driveLicense;
    }

    public String getSnils() {
        return this.snils;
    }

    public void setSnils(String snils) {
        this.snils = snils;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLastName() {
        return this.lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isEmailConfirmed() {
        return isEmailConfirmed;
    }

    public void setEmailConfirmed(boolean emailConfirmed) {
        isEmailConfirmed = emailConfirmed;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMaritalStatus() {
        return this.maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getSsoid() {
        return this.ssoid;
    }

    public Boolean getLinked() {
        return this.linked;
    }

    public void setLinked(Boolean linked) {
        this.linked = linked;
    }

    public Boolean isNotifyPush() {
        return this.notifyPush;
    }

    /**
     * Takes a primitive, so after any call to this setter the boxed field is non-null and toJson
     * will send it.
     */
    public void setNotifyPush(boolean notifyPush) {
        this.notifyPush = notifyPush;
    }

    public Boolean isNotifyEmail() {
        return this.notifyEmail;
    }

    public Boolean hasEmailSubscription() {
        return this.hasEmailSubscription;
    }

    public void setNotifyEmail(boolean notifyEmail) {
        this.notifyEmail = notifyEmail;
    }

    public Boolean isNotifySms() {
        return this.notifySms;
    }

    public void setNotifySms(boolean notifySms) {
        this.notifySms = notifySms;
    }

    public Region getOkrug() {
        return this.okrug;
    }

    public void setOkrug(Region okrug) {
        this.okrug = okrug;
    }

    public Region getRaion() {
        return this.raion;
    }

    public void setRaion(Region raion) {
        this.raion = raion;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean isGetGorodNews() {
        return this.getGorodNews;
    }

    public void setGetGorodNews(boolean getGorodNews) {
        this.getGorodNews = getGorodNews;
    }

    public int getIssueCount() {
        return this.issueCount;
    }

    public void setIssueCount(int issueCount) {
        this.issueCount = issueCount;
    }

    public int getProfileProgress() {
        return this.profileProgress;
    }

    public void setProfileProgress(int issueCount) {
        this.profileProgress = issueCount;
    }

    public int getAchievementCount() {
        return this.achievementCount;
    }

    public void setAchievementCount(int achievementCount) {
        this.achievementCount = achievementCount;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int getScore) {
        this.score = getScore;
    }

    public boolean getIsVolunteer() {
        return this.isVolunteer;
    }

    public void setIsVolunteer(boolean isVolunteer) {
        this.isVolunteer = isVolunteer;
    }

    public String getAddressVolunteer() {
        return this.addressVolunteer;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public boolean isExists() {
        return isExists;
    }

    public void setExists(boolean exists) {
        isExists = exists;
    }

    public boolean isIdeaProfileLinked() {
        return isIdeaProfileLinked;
    }

    public void setIdeaProfileLinked(boolean ideaProfileLinked) {
        isIdeaProfileLinked = ideaProfileLinked;
    }

    public boolean isIdeaAgreementAccepted() {
        return isIdeaAgreementAccepted;
    }

    public void setIdeaAgreementAccepted(boolean ideaAgreementAccepted) {
        isIdeaAgreementAccepted = ideaAgreementAccepted;
    }

    public void setSubscriptionIds(String subscriptionIds) {
        this.subscriptionIds = subscriptionIds;
    }

    public String getSubscriptionIds() {
        return subscriptionIds;
    }

    /**
     * A null json returns a user with every field left at its default, so callers always get a
     * non-null object.
     */
    public static MRUser fromJson(JSONObject json) {
        MRUser result = new MRUser();

        if (json == null) {
            return result;
        }

        // Personal fields are filled by ProfileManager from the "personal" section; ssoid is then
        // read from that same section here.
        ProfileManager.fillUserFormJson(result, json.optJSONObject("personal"));
        result.ssoid = json.optJSONObject("personal").optString("ssoid");

        JSONObject address = json.optJSONObject("address");
        // optInt returns 0 for a missing key, so 0 means "no district". Without a district the
        // sub-district is dropped as well: okrug_id 5 with region_id 7 gives both regions,
        // okrug_id 5 with region_id 0 gives only okrug, and okrug_id 0 gives two nulls whatever
        // region_id holds.
        int okrugId = address.optInt("okrug_id");
        if (okrugId != 0) {
            result.okrug = new Region(okrugId, address.optString("okrug"));
            int raionId = address.optInt("region_id");
            if (raionId != 0) {
                result.raion = new Region(raionId, address.optString("region"));
            } else {
                result.raion = null;
            }
        } else {
            result.okrug = null;
            result.raion = null;
        }

        // The has() check leaves addressVolunteer null when the key is absent, instead of the
        // empty string optString would return.
        if (address.has("volunteer")) {
            result.addressVolunteer = address.optString("volunteer");
        }

        JSONObject subscriptions = json.optJSONObject("subscriptions");
        result.notifyEmail = subscriptions.optBoolean("email");
        result.notifyPush = subscriptions.optBoolean("push");
        result.notifySms = subscriptions.optBoolean("sms");
        result.ideaPush = subscriptions.optBoolean("idea_push");
        // Records whether the server sent an "email" key at all, since notifyEmail alone cannot
        // tell an absent key from false.
        result.hasEmailSubscription = subscriptions.has("email");
        // opt returns the raw value, and toString turns an array or object into its JSON text; a
        // missing key is stored as "" rather than null.
        Object subscriptionIds = subscriptions.opt("subscription_ids");
        result.subscriptionIds = subscriptionIds == null ? "" : subscriptionIds.toString();

        JSONObject special = json.optJSONObject("special");
        // isNull is true both for a missing key and for JSON null, so in either case avatar stays
        // null instead of becoming an empty or "null" string.
        if (!special.isNull("avatar")) {
            result.avatar = special.optString("avatar");
        }
        result.status = special.optString("status");
        result.getGorodNews = special.optBoolean("get_gorod_news");
        result.linked = special.optBoolean("linked");
        result.issueCount = special.optInt("issues_count");
        result.profileProgress = special.optInt("profile_progress");
        result.achievementCount = special.optInt("achivements_count");
        result.score = special.optInt("score");
        result.isVolunteer = special.optBoolean("is_volunteer");
        result.isExists = special.optBoolean("user_exist");
        result.isIdeaProfileLinked = special.optBoolean("idea_profile_linked");
        result.isIdeaAgreementAccepted = special.optBoolean("idea_agreement_accepted");

        return result;
    }

    public boolean isIdeaPush() {
        return ideaPush;
    }

    public void setIdeaPush(boolean ideaPush) {
        this.ideaPush = ideaPush;
    }

    /**
     * Personal values go into a separate JSONObject, which is attached as one "personal" parameter
     * only if it holds at least one key.
     */
    public JSONObject toJson() {
        JSONObject personal = new JSONObject();
        try {
            if (this.snils != null)
                personal.put("snils", this.snils);

            if (this.driveLicense != null)
                personal.put("drive_license", this.driveLicense);

            if (this.email != null)
                personal.put("email", this.email);

            if (this.firstName != null)
                personal.put("firstname", this.firstName);

            if (this.lastName != null)
                personal.put("lastname", this.lastName);

            if (this.middleName != null)
                personal.put("middlename", this.middleName);

            // Birth date is left out when null or empty, while the other personal strings are left
            // out only when null, so an empty string is still sent for them.
            if (!TextUtils.isEmpty(this.birthDay))
                personal.put("birthdate", this.birthDay);

            if (this.sex != null)
                personal.put("sex", this.sex);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        DynamicParams params = new DynamicParams();
        if (personal.length() > 0)
            params.addParam("personal", personal);//если есть пользовательские данные

        // District and sub-district ids are always sent, as 0 when the region is null, so an
        // update can clear a region the server holds.
        params.append("address", "okrug_id", this.okrug == null ? 0 : this.okrug.getId());
        params.append("address", "region_id", this.raion != null ? this.raion.getId() : 0);
        if (this.addressId != null) {
            params.append("address", "address_id", this.addressId);
        }

        if (this.notifySms != null)
            params.append("subscriptions", "sms", this.notifySms);
        if (this.notifyEmail != null)
            params.append("subscriptions", "email", this.notifyEmail);
        if (this.notifyPush != null)
            params.append("subscriptions", "push", this.notifyPush);
        // idea_push is primitive and always sent, unlike the boxed subscription flags above.
        params.append("subscriptions", "idea_push", this.ideaPush);
        // Skipped for both null and "", the value fromJson stores when the server sent no ids.
        if (!TextUtils.isEmpty(this.subscriptionIds)) {
            params.append("subscriptions", "subscription_ids", this.subscriptionIds);
        }

        if (this.avatar != null)
            params.append("special", "avatar", this.avatar);
        if (this.getGorodNews != null)
            params.append("special", "get_gorod_news", this.getGorodNews);

        return params.toJson();
    }

    /**
     * Requires non-empty last name, first name, email, birth date and sex, plus both regions with
     * non-zero ids. A user read by ProfileWarlock.getUser with nothing stored has regions with id
     * 0, so it is reported as not filled.
     */
    public boolean isFilled() {
        Region okrug = getOkrug();
        Region raion = getRaion();
        return hasValue(getLastName())
                && hasValue(getFirstName())
                && hasValue(getEmail())
                && hasValue(getBirthDay())
                && hasValue(getSex())
                && okrug != null
                && okrug.getId() != 0
                && raion != null
                && raion.getId() != 0;
    }

    /**
     * Only null and "" count as missing; a string of spaces counts as a value.
     */
    private boolean hasValue(String value) {
        return value != null && !value.isEmpty();
    }
}
