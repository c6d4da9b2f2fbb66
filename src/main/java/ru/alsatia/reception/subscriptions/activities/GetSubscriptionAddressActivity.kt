/*
 * Object picker that subscribes the user to the chosen object's address. A fragment starts it for
 * a result. When an object is picked, the view model adds the address, and only then does the
 * activity return the object and close. Any error from the view model is shown as an alert, and
 * the activity stays open.
 */
package ru.alsatia.reception.subscriptions.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import ru.alsatia.reception.createmessage.activities.GetObjectActivity
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.subscriptions.SubscriptionsViewModel
import ru.alsatia.reception.utils.showAlert

class GetSubscriptionAddressActivity : GetObjectActivity() {

    companion object {
        fun launch(fragment: Fragment, requestCode: Int) {
            // If the fragment has no context, nothing is started and no result will arrive.
            if (fragment.context != null) {
                val intent = Intent(fragment.context, GetSubscriptionAddressActivity::class.java)
                intent.putExtra("MODE", "no_object_list")
                intent.putExtra("CONSTRUCTORS", arrayOf("FAVORITE"))
                intent.putExtra("isSubscriptions", true)
                fragment.startActivityForResult(intent, requestCode)
            }
        }
    }

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(SubscriptionsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Shows an alert only when the error message has a value.
        viewModel.error.observe(this, Observer { message ->
            message.value?.let {
                showAlert(this, it)
            }
        })

    }

    override fun onObjectSelected(mpObject: MpObject?) {
        // A null selection does nothing, and the activity stays open.
        mpObject?.let {
            viewModel.addNewObject(it) {
                val intent = Intent()
                // Returns the picked object to the caller under the "OBJECT" key.
                intent.putExtra("OBJECT", it)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

}
