/*
 * Turns a received push payload into a system notification. notifyUser makes sure the channel
 * exists, builds the notification from the payload title and body, and attaches a tap intent
 * chosen by the payload action. It then posts the notification under an ID that also depends on
 * the action. Because each kind has a fixed ID, a new idea push replaces the previous idea
 * notification, and every other push replaces the previous issue notification.
 */
package ru.alsatia.reception.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import ru.alsatia.reception.R
import ru.alsatia.reception.mainpage.MainActivity
import ru.alsatia.reception.mayor.details.IdeaDetailsActivity
import ru.alsatia.reception.push.ReceptionFirebaseMessagingService.Companion.CHANNEL_ID
import ru.alsatia.reception.push.ReceptionFirebaseMessagingService.Companion.IDEA_NOTIFY_ID
import ru.alsatia.reception.push.ReceptionFirebaseMessagingService.Companion.ISSUE_NOTIFY_ID
import ru.alsatia.reception.push.models.FcmData

internal fun notifyUser(context: Context, fcmData: FcmData) {
  val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
  // On Android O and later a notification needs its channel to exist before it is posted, so the
  // channel is set up on every call.
  initNotificationChannel(context, manager)
  val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
      .setSmallIcon(R.drawable.ic_notification)
      .setWhen(System.currentTimeMillis())
      .setContentTitle(fcmData.title)
      .setContentText(fcmData.body)
      .setStyle(NotificationCompat.BigTextStyle().bigText(fcmData.body).setBigContentTitle(fcmData.title))
      .setTicker(fcmData.title)
      .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
  val destinationIntent = getIntent(context, fcmData)
  // Actions other than "request" and "idea" give a null intent, so those notifications have no
  // content intent and open nothing when tapped.
  destinationIntent?.let {
    // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent per target activity and
    // replaces its extras with those of the latest push.
    val pendingIntent = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT)
    notificationBuilder.setContentIntent(pendingIntent)
  }
  val notification = notificationBuilder.build()
  // Auto-cancel removes the notification from the shade once the user taps it.
  notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
  val notifyId = getNotificationId(fcmData)
  manager.notify(notifyId, notification)
}

private fun initNotificationChannel(context: Context, notificationManager: NotificationManager) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    val name = context.getString(R.string.app_name)
    val importance = NotificationManager.IMPORTANCE_DEFAULT
    val mNotificationChannel = NotificationChannel(CHANNEL_ID, name, importance)
    mNotificationChannel.enableLights(true)
    mNotificationChannel.lightColor = Color.argb(255, 69, 193, 170)
    mNotificationChannel.enableVibration(true)
    mNotificationChannel.setShowBadge(false)
    notificationManager.createNotificationChannel(mNotificationChannel)
  }
}

/**
 * For example, action "idea" gives 5402, while "request" or any other action gives 5401.
 */
private fun getNotificationId(fcmData: FcmData): Int = when (fcmData.action) {
  "idea" -> IDEA_NOTIFY_ID
  else -> ISSUE_NOTIFY_ID
}

private fun getIntent(context: Context, fcmData: FcmData): Intent? = when (fcmData.action) {
  "request" -> getIssueIntent(context, fcmData)
  "idea" -> getIdeaIntent(context, fcmData)
  else -> null
}

/**
 * Opens MainActivity in a fresh task, clearing the old one, with the request number under "number"
 * and BUILDPATHTODETAILS set to 1.
 */
private fun getIssueIntent(context: Context, fcmData: FcmData): Intent = Intent(context, MainActivity::class.java).apply {
  putExtra("number", fcmData.requestId)
  putExtra(MainActivity.BUILDPATHTODETAILS, 1)
  flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
}

private fun getIdeaIntent(context: Context, fcmData: FcmData): Intent = Intent(context, IdeaDetailsActivity::class.java).apply {
  putExtra("ideaId", fcmData.ideaId)
  flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
}
