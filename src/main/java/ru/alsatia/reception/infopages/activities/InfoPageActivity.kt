/*
 * Content screen for info pages. It is started either as a plain page by type, or through
 * startActivityForResult as a theme-info page for a code. Both launchers pack InfoPageFragment
 * arguments into the intent. createFragment then picks ThemeInfoFragment or InfoPageFragment from
 * the isThemeInfo extra.
 */
package ru.alsatia.reception.infopages.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import ru.alsatia.reception.base.ContentActivity
import ru.alsatia.reception.infopages.fragments.InfoPageFragment
import ru.alsatia.reception.infopages.fragments.ThemeInfoFragment

class InfoPageActivity : ContentActivity() {

    companion object {
        const val ARG_IS_THEME_INFO = "isThemeInfo"

        fun launchInfoPage(
                context: Context?,
                type: String
        ) {
            // A null context makes the launch do nothing.
            if (context != null) {
                val intent = Intent(context, InfoPageActivity::class.java).apply {
                    putExtras(InfoPageFragment.getArguments(type))
                }
                context.startActivity(intent)
            }
        }

        fun launchThemeInfo(
                activity: Activity?,
                code: String,
                showButtons: Boolean,
                requestCode: Int
        ) {
            if (activity != null) {
                val args = Bundle().apply {
                    // Same literal key as UsefulInfoFragment.SHOW_BUTTONS.
                    putBoolean("showButtons", showButtons)
                    putBoolean(ARG_IS_THEME_INFO, true)
                    // Added after the two flags, so if the fragment arguments use the same key,
                    // their value replaces the flag.
                    putAll(InfoPageFragment.getArguments("ThemeInfo", code))
                }
                val intent = Intent(activity, InfoPageActivity::class.java).apply {
                    putExtras(args)
                }
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun createFragment(args: Bundle): Fragment {
        return when {
            // A null intent or a missing flag falls through to InfoPageFragment.
            intent?.extras?.getBoolean(ARG_IS_THEME_INFO) == true -> ThemeInfoFragment.newInstance(args)
            else -> InfoPageFragment.newInstance(args)
        }
    }
}
