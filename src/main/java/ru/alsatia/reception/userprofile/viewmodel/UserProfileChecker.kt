/*
 * Compares and validates user profile data and holds no state. The difference checks tell callers
 * whether a save would change anything. getPersonalError returns a string resource id, or
 * NO_ERROR, for the first rule that fails.
 */
package ru.alsatia.reception.userprofile.viewmodel

import ru.alsatia.reception.R
import ru.alsatia.reception.tools.hs
import ru.alsatia.reception.userprofile.avatar.model.Avatar
import ru.alsatia.reception.userprofile.model.Subscriptions
import ru.alsatia.reception.userprofile.model.UserProfile
import ru.alsatia.reception.userprofile.model.api.AddressBody
import ru.alsatia.reception.userprofile.model.api.PersonalBody
import ru.alsatia.reception.userprofile.model.api.SpecialBody

class UserProfileChecker {

    /**
     * This returns false whenever subscriptions is null, even if getGorodNews differs. Otherwise
     * it returns true if the subscriptions are not equal or the getGorodNews values differ, and a
     * null special is compared as null.
     */
    fun hasDifferenceInSubscriptions(userProfile: UserProfile, subscriptions: Subscriptions?, special: SpecialBody?): Boolean {
       return subscriptions != null && (userProfile.subscriptions.let { subscriptions != it }
                || userProfile.special.getGorodNews != special?.getGorodNews)
    }

    fun hasDifferenceInPersonal(userProfile: UserProfile, personalBody: PersonalBody, addressBody: AddressBody): Boolean {
        // Five personal fields are compared one by one, and the address is compared as a whole
        // against an AddressBody rebuilt from the stored profile.
        return personalBody.firstName != userProfile.personal.firstName ||
                personalBody.lastName != userProfile.personal.lastName ||
                personalBody.birthDate != userProfile.personal.birthDate ||
                personalBody.email != userProfile.personal.email ||
                personalBody.sex != userProfile.personal.sex ||
                addressBody != AddressBody.fromUserProfile(userProfile)
    }

    /**
     * The stored avatar string is compared directly with the new avatar's url.
     */
    fun hasDiffInAvatars(userProfile: UserProfile, newAvatar: Avatar): Boolean = userProfile.special.avatar != newAvatar.url

    /**
     * The order of checks decides the result: a blank last name together with a malformed email
     * returns only the name error, and email format is checked only after the email is found
     * non-blank.
     */
    fun getPersonalError(personalBody: PersonalBody, addressBody: AddressBody): Int {
        return when {
            personalBody.lastName.isNullOrBlank() || personalBody.firstName.isNullOrBlank() ->
                R.string.personal_name_last_name_empty
            personalBody.email.isNullOrBlank() ->
                R.string.personal_email_empty
            !hs.isEmailValid(personalBody.email) ->
                R.string.personal_email_not_valid
            else -> NO_ERROR
        }
    }

    companion object {
        /**
         * Android resource ids are never 0, so this cannot clash with a real message id.
         */
        const val NO_ERROR = 0
    }
}
