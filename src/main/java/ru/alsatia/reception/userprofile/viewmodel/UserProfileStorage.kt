/*
 * Keeps the user profile in two stores, a Gson JSON file through FileStorage and ProfileWarlock's
 * local profile. saveUser writes to both. getUser reads from ProfileWarlock, falls back to
 * NO_PROFILE, and overwrites the file with the result, so after each read the file mirrors
 * ProfileWarlock. Both return Rx types with scheduler transformers applied, and nothing runs until
 * subscribed.
 */
package ru.alsatia.reception.userprofile.viewmodel

import android.content.Context
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Single
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.profile.model.ProfileWarlock
import ru.alsatia.reception.tools.FileStorage
import ru.alsatia.reception.userprofile.model.UserProfile
import ru.alsatia.reception.userprofile.toMRUser
import ru.alsatia.reception.userprofile.toUserProfile
import ru.alsatia.reception.utils.applySchedulersCompletable
import ru.alsatia.reception.utils.applySchedulersSingle

class UserProfileStorage(private val context: Context) : FileStorage<UserProfile>(context, FILE_NAME) {

    private val gson = Gson()

    /**
     * The file is written before ProfileWarlock, so if writeToFile throws, ProfileWarlock is left
     * unchanged and the Completable signals the error.
     */
    fun saveUser(user: UserProfile): Completable = Completable.fromCallable {
        l("saving user", serialize(user))
        writeToFile(user)
        ProfileWarlock.updateLocal(context, user.toMRUser())
    }.compose(applySchedulersCompletable())

    fun getUser(): Single<UserProfile> = Single.fromCallable {
            // A null conversion result becomes NO_PROFILE, and that placeholder is also written to
            // the file below.
            val profile = ProfileWarlock.getUser(context).toUserProfile() ?: UserProfile.NO_PROFILE

        writeToFile(profile)
        l("getting user", serialize(profile))
            profile
    }.compose(applySchedulersSingle())

    /**
     * Clearing stores NO_PROFILE in both places instead of deleting anything.
     */
    fun clear(): Completable = saveUser(UserProfile.NO_PROFILE)

    override fun serialize(data: UserProfile): String = gson.toJson(data)

    override fun deserialize(s: String): UserProfile = gson.fromJson(s, UserProfile::class.java)

    companion object {
        private const val TAG = "user profile"
        private const val FILE_NAME = "user_profile.json"
    }

    /**
     * Log lines go to UiLog under the shared TAG, with the serialized profile as the extra info.
     */
    private fun l(s: String, info: String? = null) {
        UiLog.i(TAG, s, info)
    }
}
