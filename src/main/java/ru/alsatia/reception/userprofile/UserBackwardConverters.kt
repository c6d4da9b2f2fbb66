/*
 * Converts between the legacy MRUser model and UserProfile through JSON. One way patches MRUser's
 * own JSON with extra fields and parses it with Gson; the other way serializes with Gson and
 * passes the result to MRUser.fromJson.
 */
package ru.alsatia.reception.userprofile

import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import ru.alsatia.reception.profile.model.MRUser
import ru.alsatia.reception.userprofile.model.UserProfile

@Throws(JSONException::class)
fun MRUser.toUserProfile(): UserProfile? {
    // Returns null when toJson() does. Each nested block is patched only if that object already
    // exists, because optJSONObject yields null otherwise. user_exist is written both at the top
    // level and inside special.
    return toJson()?.apply {
        put("user_exist", isExists)
        optJSONObject("personal")?.apply {
            put("email_confirmed", isEmailConfirmed)
            put("ssoid", ssoid)
            put("msisdn", phone)
        }
        optJSONObject("address")?.apply {
            put("okrug", okrug.name)
            put("region", raion.name)
            put("volunteer", addressVolunteer)
        }
        optJSONObject("special")?.apply {
            put("user_exist", isExists)
            put("status", status)
            put("issues_count", issueCount)
            put("profile_progress", profileProgress)
            put("achivements_count", achievementCount)
            put("score", score)
            put("linked", linked)
            put("is_volunteer", isVolunteer)
            put("idea_profile_linked", isIdeaProfileLinked)
            put("idea_agreement_accepted", isIdeaAgreementAccepted)
        }
    }?.run {
        Gson().fromJson(toString(), UserProfile::class.java)
    }
}

/**
 * A null receiver serializes to a JSON null, which the JSONObject constructor rejects. That case,
 * and any fromJson failure, falls back to an empty MRUser().
 */
fun UserProfile?.toMRUser(): MRUser {
    return try {
        JSONObject(Gson().toJson(this).toString()).run { MRUser.fromJson(this) }
    } catch (e: JSONException) {
        MRUser()
    }
}
