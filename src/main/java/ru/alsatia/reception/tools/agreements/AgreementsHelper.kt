/*
 * Fetches the user's not-yet-accepted agreements, shows them one by one in dialogs and sends the
 * accepted ids back. checkForAgreements fills the agreements queue via showAgreements, which
 * starts showNextAgreement. Each positive click records an id and recurses, so dialogs follow
 * server order and acceptAgreements is called only once the queue is drained. Both lists are
 * instance state shared by these callbacks, and no request is made when query is null.
 */
package ru.alsatia.reception.tools.agreements

import android.app.Activity
import android.view.View
import android.widget.TextView

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import ru.alsatia.reception.R
import ru.alsatia.reception.kit.tools.Query
import ru.alsatia.reception.mosnetwork.utils.query.DynamicParams
import com.android.volley.Response
import ru.alsatia.reception.tools.hs
import ru.alsatia.reception.utils.HandyAlert

class AgreementsHelper(
    private val activity: Activity,
    private val query: Query?
) {
    /**
     * Queue of agreements still to show; its head is removed before each dialog.
     */
    private val agreements = ArrayList<Agreement>()
    private val acceptedAgreements = ArrayList<String>()

    fun checkForAgreements() {
        query?.showLoader()
        query
            ?.init("v0.5/mpprofile", "getAgreements")
            ?.addParam("not_accepted", true)
            ?.getObjectResult(object : Response.Listener<JSONObject?> {
                override fun onResponse(response: JSONObject?) {
                    if (response != null)
                        showAgreements(response.optJSONArray("agreements"))
                    // The loader is hidden even when the response is null and nothing is shown.
                    query?.hideLoader()
                }
            })
    }

    private fun showAgreements(agreementsJSON: JSONArray?) {
        // Without an array no dialog appears and nothing is sent; an empty array instead goes
        // straight to sending an empty accepted list.
        if (agreementsJSON == null) return

        agreements.clear()
        acceptedAgreements.clear()

        for (i in 0 until agreementsJSON.length()) {
            try {
                val agreementJSON = agreementsJSON.getJSONObject(i)
                val agreement = Agreement()
                agreement.id = agreementJSON.optString("id")
                agreement.title = agreementJSON.optString("title")
                agreement.url = agreementJSON.optString("url")
                // A missing actions object or label throws JSONException, so that entry is logged
                // and skipped, while a missing id, title or url becomes an empty string.
                agreement.acceptText = agreementJSON.getJSONObject("actions").getString("accept")
                agreement.declineText = agreementJSON.getJSONObject("actions").getString("decline")
                agreements.add(agreement)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

        showNextAgreement()
    }

    // Shows pending agreements one at a time; once none are left, sends the accepted ids
    private fun showNextAgreement() {
        if (agreements.isNotEmpty()) {
            val agreement = agreements[0]
            agreements.removeAt(0)
            val text = "<a href=\"${agreement.url}\">${agreement.title}</a>"

            HandyAlert().show(activity) {
                val dialogView = View.inflate(activity, R.layout.text_alert, null)
                val tvTitle: TextView = dialogView.findViewById(ru.altarix.mos.reception.R.id.tvTitle)
                hs.setTextViewHTML(activity, tvTitle, text)
                setView(dialogView)
                setPositiveButton(agreement.acceptText) { _, _ ->
                    agreement.id?.also { acceptedAgreements.add(it) }
                    showNextAgreement()
                }
                // Declining does nothing further: the rest of the queue stays unshown and no
                // accept request is sent.
                setNegativeButton(agreement.declineText) { _, _ -> }
            }
        } else {
            val params = DynamicParams()
            // Every id goes under the same key, so accepting A and B gives two accepted params.
            for (agreementId in acceptedAgreements) {
                params.append("accepted", agreementId)
            }
            query?.showLoader()
            query
                ?.init("v0.5/mpprofile", "acceptAgreements")
                ?.setParams(params)
                ?.getEmptyResult(object : Response.Listener<JSONObject?> {
                    override fun onResponse(response: JSONObject?) {
                        query?.hideLoader()
                    }
                })
        }
    }
}
