/*
 * Keeps a list of issues, draws one coloured pin per issue that has an mpObject, and maps taps on
 * those pins back to the matching issue. Every tap on the map goes through onTap, which finds the
 * issue by id, passes it to onIssueClicked and remembers it in shownIssue. setIssues replaces the
 * whole list and redraws every pin. Pending requests live in one CompositeDisposable, which
 * onDestroy disposes.
 */
package ru.alsatia.reception.map.google.masters

import com.google.android.gms.maps.model.LatLng

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.google.masters.models.DetailsBody
import ru.alsatia.reception.map.google.models.Pin
import ru.alsatia.reception.mymessages.model.Issue
import ru.alsatia.reception.mymessages.model.Status
import ru.alsatia.reception.network.services.ApiService
import ru.alsatia.reception.utils.applySchedulersSingle

class NewMessageMapMaster(
        private val map: ReceptionMap,
        private val onIssueClicked: (Issue) -> Unit
) {

    companion object {
        const val MOSCOW = "Москва"
        const val TAG = "message map"
    }

    /**
     * Owned copy of the caller's list, so onTap only matches issues whose pins are currently
     * drawn.
     */
    private val issues = ArrayList<Issue>()

    private val disposable = CompositeDisposable()

    @Inject
    lateinit var api: ApiService

    /**
     * The issues list is already initialised but still empty here, so showIcons draws nothing
     * until setIssues is called.
     */
    init {
        RecApplication.appComponent.inject(this)

        map.setOnTapListener { point, pin -> onTap(point, pin) }

        showIcons()
    }

    fun onDestroy() {
        // Once disposed, a CompositeDisposable also disposes anything added to it later.
        disposable.dispose()
    }

    fun setIssues(issues: List<Issue>) {
        this.issues.clear()
        this.issues.addAll(issues)
        // Clearing first keeps pins of issues that are no longer in the list from staying on the
        // map.
        map.clearPins()
        showIcons()
    }

    private fun showIcons() {
        issues.forEach {
            showIssue(it)
        }
    }

    private fun showIssue(issue: Issue) {
        // An issue without an mpObject gets no pin and so can never be tapped.
        issue.mpObject?.let { mp ->
            val pin = Pin(
                    mp.latitude,
                    mp.longitude,
                    issue.id,
                    type = when (issue.status?.color) {
                        Status.Color.GREY -> Pin.Type.GRAY
                        Status.Color.RED -> Pin.Type.RED
                        else -> Pin.Type.GREEN
                    })
            map.showPin(pin)
        }
    }

    private fun onTap(point: LatLng, pin: Pin?) {
        // Matches the tapped pin's objectId against each issue id. A tap that finds no matching
        // issue does nothing.
        issues.find { it.id == pin?.objectId }?.let {
            // The callback runs before shownIssue is updated, so while it runs shownIssue still
            // holds the previously tapped issue.
            onIssueClicked(it)
            shownIssue = it
        }
    }

    /**
     * Only onTap sets this, and setIssues does not reset it.
     */
    var shownIssue: Issue? = null
        private set

    private fun resolveCoordinates(issue: Issue) {
        issue.mpObject?.let {
            val id: String = it.id
            val disp = api.getDetails(DetailsBody(id)).subscribeSmart(
                    { res ->
                        res.mpObject?.let { mp ->
                            issue.mpObject.latitude = mp.latitude
                            issue.mpObject.longitude = mp.longitude
                            showIssue(issue)
                        }
                    },
                    {
                        le("loading details: $it")
                    })
            disposable.add(disp)
        }
    }

    private fun resolveAddress(issue: Issue) {
        issue.mpObject?.let { mp ->
            val disposable = api.egipGeocode("Москва ${mp.address}")
                    .compose(applySchedulersSingle())
                    .subscribe({
                        it.candidates.getOrNull(0)?.let {
                            val point = it.location
                            issue.mpObject.latitude = point.lat
                            issue.mpObject.longitude = point.lng
                            showIssue(issue)
                        }
                    }, { e ->
                        UiLog.e(TAG, e.message ?: "no error message", e)
                    })
            this.disposable.add(disposable)
        }
    }

    private fun le(msg: String, info: String? = null) {
        UiLog.e(TAG, msg, info)
    }

}
