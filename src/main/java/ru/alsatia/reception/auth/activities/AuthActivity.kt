/*
 * Decides whether the user needs to sign in and routes them. After injection, a stored session
 * sends the user straight to MainActivity and finishes this screen. Otherwise the activity shows
 * the auth page supplied by the application, and opens the tutorial on top of it if the tutorial
 * is not yet passed.
 */
package ru.alsatia.reception.auth.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import javax.inject.Inject
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.ProjectBaseActivity
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.extensions.hide
import ru.alsatia.reception.mainpage.MainActivity
import ru.alsatia.reception.network.SessionStorage
import ru.alsatia.reception.tutorial.TutorialActivity

class AuthActivity : ProjectBaseActivity() {

    @Inject
    lateinit var sessionStorage: SessionStorage

    companion object {
        /**
         * A null context does nothing. CLEAR_TASK only takes effect together with NEW_TASK, so
         * AuthActivity becomes the root of a fresh task and earlier screens are dropped.
         */
        fun launch(context: Context?) {
            context?.let {
                Intent(context, AuthActivity::class.java).apply {
                    flags = flags or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(this)
                }
            }
        }

        const val TAG = "auth"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar?.hide()
        // This must run before the session check, because reading the lateinit sessionStorage
        // before injection throws.
        RecApplication.appComponent.inject(this)
        if (sessionStorage.isAuthorized) {
            l("has session. go to main")
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            l("start authorizing")
            // The page is loaded only on first creation, so recreating the activity does not load
            // it again.
            if (savedInstanceState == null) {
                loadPage(RecApplication.get(this).getAuthFragment())
            }
            if (!sessionStorage.tutorialPassed) {
                // The tutorial is started on top of this activity, which stays alive, so leaving
                // the tutorial returns to the auth page.
                startActivity(Intent(this, TutorialActivity::class.java))
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // When the activity is brought back through a new intent, it loads the auth page again.
        loadPage(RecApplication.get(this).getAuthFragment())
    }

    private fun l(text: String) {
        UiLog.i(TAG, text)
    }

}
