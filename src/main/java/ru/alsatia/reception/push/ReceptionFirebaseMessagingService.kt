/*
 * The Firebase messaging entry point. When a new token arrives, it saves the token into session
 * storage and sends a registration request through the API. For each incoming message, it parses
 * FcmData and shows a notification only when the message guid matches the guid stored for the
 * current session. Dependencies are injected at the start of each callback, before api or storage
 * is used.
 */
package ru.alsatia.reception.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import javax.inject.Inject
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.network.SessionStorage
import ru.alsatia.reception.network.services.ApiService
import ru.alsatia.reception.push.models.FcmData

class ReceptionFirebaseMessagingService : FirebaseMessagingService() {
  companion object {
    const val TAG = "FCM"
    const val CHANNEL_ID = "mosReception"
    const val ISSUE_NOTIFY_ID = 5401
    const val IDEA_NOTIFY_ID = 5402
  }

  @Inject
  lateinit var api: ApiService
  @Inject
  lateinit var storage: SessionStorage

  override fun onNewToken(token: String) {
    super.onNewToken(token)
    // If appComponent is null, nothing is injected, and the later read of storage throws
    // UninitializedPropertyAccessException.
    RecApplication.appComponent?.inject(this)
    l("new token", token)
    storage.objectId = token
    registerToken()
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    super.onMessageReceived(remoteMessage)
    RecApplication.appComponent?.inject(this)
    val fcmData = FcmData(remoteMessage)
    l("new remote message", fcmData.toString())
    // Only messages addressed to the current session are shown
    if (fcmData.guid != storage.guid) return
    notifyUser(applicationContext, fcmData)
  }

  private fun registerToken() {
    // Both the success handler and the error handler only write a log entry, so a failed
    // registration is not retried here.
    api.registerFcm().subscribeSmart(
        { l("fcm registered successfully") },
        { le("error registering fcm: $it") })
  }

  private fun l(s: String, info: String? = null) = UiLog.i(TAG, s, info)

  private fun le(s: String, info: String? = null) = UiLog.e(TAG, s, info)
}
