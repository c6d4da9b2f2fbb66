/*
 * Sends the activity to the main page when the user's profile is complete, and to the personal
 * welcome page otherwise. Each openPage call re-reads both user records through isProfileFilled,
 * then passes the chosen fragment to loadPage.
 */
package ru.alsatia.reception.userprofile.personal

import android.text.TextUtils
import ru.alsatia.reception.basekit.activities.BaseKitActivity
import ru.alsatia.reception.emprofile.profile.user.ProfileManager
import ru.alsatia.reception.mainpage.MainFragment
import ru.alsatia.reception.profile.model.ProfileWarlock
import ru.alsatia.reception.userprofile.personal.fragments.PersonalWelcomeFragment

class PersonalWelcomeFragmentOpenController(private val activity: BaseKitActivity<*>) {
    /**
     * JvmOverloads also generates a no-argument openPage for Java callers, with fromRegister
     * defaulting to false.
     */
    @JvmOverloads
    fun openPage(fromRegister: Boolean = false) {
        // fromRegister is only passed on to the welcome page. The main page ignores it.
        if (isProfileFilled) openMainPage() else openPersonalWelcomePage(fromRegister)
    }

    private fun openMainPage() {
        activity.loadPage(MainFragment.newInstance())
    }

    private fun openPersonalWelcomePage(fromRegister: Boolean) {
        activity.loadPage(PersonalWelcomeFragment.newInstance(fromRegister))
    }

    // The profile counts as filled when the local user exists and the remote profile has email and full name
    private val isProfileFilled: Boolean
        get() = run {
            val elkUser = ProfileManager.getElkUser(activity)
            val localUser = ProfileWarlock.getUser(activity)
            // TextUtils.isEmpty treats null as empty, so a null email, first name or last name
            // also sends the user to the welcome page.
            localUser.isExists && !TextUtils.isEmpty(elkUser.email) && !TextUtils.isEmpty(elkUser.lastName)
                    && !TextUtils.isEmpty(elkUser.firstName)
        }
}
