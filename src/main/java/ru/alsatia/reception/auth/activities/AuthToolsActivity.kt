/*
 * Hosts a single fragment whose class arrives as an intent extra. launch puts the class and any
 * extra arguments into the intent. onCreate reads the class back and loads a new instance of it,
 * with every intent extra copied into the bundle that newInstance hands to its block.
 */
package ru.alsatia.reception.auth.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import ru.alsatia.reception.base.ProjectBaseActivity
import ru.alsatia.reception.utils.newInstance

class AuthToolsActivity : ProjectBaseActivity() {
    private val fragmentClass by lazy {
        // This is null when the extra is absent or is not a Class, and then onCreate loads no
        // page.
        intent?.extras?.getSerializable(ARG_FRAGMENT_CLASS) as? Class<out Fragment>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentClass?.let {
            // putAll copies every extra, including the ARG_FRAGMENT_CLASS entry itself.
            loadPage(it.newInstance { putAll(intent.extras) })
        }
    }

    companion object {
        const val ARG_FRAGMENT_CLASS = "fragmentClass"
        const val ARG_PASSWORD = "password"
        const val ARG_MSISDN = "msisdn"

        fun launch(
                activity: Activity?,
                fragmentClass: Class<out Fragment>,
                requestCode: Int = 0,
                args: Bundle? = null
        ) {
            activity?.let {
                // takeIf keeps only 0. apply then returns that non-null 0, so the elvis branch
                // runs only for non-zero codes. For example, requestCode 5 gives
                // startActivityForResult(intent, 5), and 0 gives a plain startActivity.
                requestCode.takeIf { it == 0 }?.apply {
                    Intent(activity, AuthToolsActivity::class.java).apply {
                        putExtra(ARG_FRAGMENT_CLASS, fragmentClass)
                        args?.apply { putExtras(this) }
                        activity.startActivity(this)
                    }
                } ?: run {
                    Intent(activity, AuthToolsActivity::class.java).apply {
                        putExtra(ARG_FRAGMENT_CLASS, fragmentClass)
                        args?.apply { putExtras(this) }
                        activity.startActivityForResult(this, requestCode)
                    }
                }
            }
        }
    }
}
