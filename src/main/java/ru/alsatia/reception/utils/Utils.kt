/*
 * Holds app-wide helpers. Build-type checks compare BuildConfig.BUILD_TYPE with the constants
 * below. RxJava scheduler lambdas move work to the io pool and deliver results on the main thread.
 * Android shortcuts cover Wi-Fi state, bitmaps, sharing text, starting activities, restarting the
 * process and creating fragments. The only state the helpers share is isLoggingEnabled, which is
 * set once from the build type.
 */
package ru.alsatia.reception.utils

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ru.alsatia.reception.BuildConfig
import ru.alsatia.reception.auth.activities.AuthActivity
import kotlin.system.exitProcess

const val BUILD_TYPE_RELEASE = "release"
const val BUILD_TYPE_UAT = "uat"
const val BUILD_TYPE_BACKDOOR = "backdoor"
const val BUILD_TYPE_SUPPORT = "support"
const val BUILD_TYPE_DEBUG = "debug"

/**
 * True in every build type except release; because it is a var, it can be switched at runtime.
 */
var isLoggingEnabled = !isRelease()



/**
 * Returns a lambda, not a Completable: applying it to a Completable makes the work subscribe on
 * the io pool and deliver on the main thread. The Single and Observable versions below do the same
 * for their types.
 */
fun applySchedulersCompletable()= { completable: Completable -> completable
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())}


fun <T> applySchedulersSingle() = { single: Single<T> -> single
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())}

fun <T> applySchedulersObservable() = { observable: Observable<T> -> observable
    .subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())}

fun Context.isWifi(verbose: Boolean = false): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // Reads the Wi-Fi network's info directly rather than the active network, so the result
    // reflects Wi-Fi even when another network is in use; a null info counts as not connected.
    val activeNetwork: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
    val isConnected = activeNetwork?.isConnected == true

    if (verbose) Log.i("WiFi", "Is connected = $isConnected")
    return isConnected
}

fun drawableToBitmap(drawable: Drawable): Bitmap {

    // The bitmap takes the drawable's intrinsic size, and the bounds are set to the whole canvas
    // so the drawable fills it.
    val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    drawable.setBounds(0, 0, canvas.width, canvas.height)
    drawable.draw(canvas)

    return bitmap
}

fun isRelease() = BuildConfig.BUILD_TYPE == BUILD_TYPE_RELEASE

fun isDebug() = BuildConfig.BUILD_TYPE == BUILD_TYPE_DEBUG


fun isSupport() = BuildConfig.BUILD_TYPE == BUILD_TYPE_SUPPORT

fun shareText(
    context: Context?,
    chooserTitle: String,
    subject: String,
    text: String
) {
    // The intent is wrapped in a chooser titled chooserTitle so the user picks the target app;
    // with a null context nothing is started.
    Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, subject)
        putExtra(Intent.EXTRA_TEXT, text)
    }.let { intent -> context?.startActivity(Intent.createChooser(intent, chooserTitle)) }
}

// Schedules AuthActivity to start shortly after the process is killed.
fun Activity.restartApp() {
    val activity = this

    val mStartActivity = Intent(activity, AuthActivity::class.java)
    val mPendingIntentId = 123456
    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this id, so repeated restarts
    // leave a single scheduled launch.
    val mPendingIntent = PendingIntent.getActivity(
        activity,
        mPendingIntentId,
        mStartActivity,
        PendingIntent.FLAG_CANCEL_CURRENT
    )
    val mgr = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // RTC fires 200 ms after the current wall-clock time; exitProcess must come after set, since
    // the alarm is what brings the app back.
    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent)
    exitProcess(0)
}

@JvmOverloads
inline fun Context.startActivity(activityClass: Class<out AppCompatActivity>,
                                 intentApply: Intent.() -> Unit = {}) {

    // intentApply runs on the new intent before it is started, so callers add extras or flags
    // there.
    val intent = Intent(this, activityClass)
    intent.apply(intentApply)
    startActivity(intent)
}

@JvmOverloads
inline fun Activity.startActivityForResult(activityClass: Class<out AppCompatActivity>,
                                           requestCode: Int = 0,
                                           intentApply: Intent.() -> Unit = {}) {
    // A requestCode of 0 means no result is wanted and delegates to the plain start above; any
    // other code, e.g. 5, goes to startActivityForResult(intent, 5).
    if (requestCode == 0) this.startActivity(activityClass, intentApply)

    else{
        val intent = Intent(this, activityClass)
        intent.apply(intentApply)
        startActivityForResult(intent, requestCode)
    }
}

/**
 * Inside, newInstance() resolves to the member Class.newInstance, which needs a public no-arg
 * constructor; callers reach this extension only by passing an argsSetter, since a call with no
 * arguments also resolves to that member. The filled Bundle becomes the fragment's arguments.
 */
fun <T : Fragment> Class<T>.newInstance(argsSetter: Bundle.() -> Unit = {}): T =
    newInstance().apply { arguments = Bundle().apply(argsSetter) } as T

/**
 * Read without parentheses, unlike the other build-type checks.
 */
inline val isBackdoor: Boolean
    get() = BuildConfig.BUILD_TYPE == BUILD_TYPE_BACKDOOR

fun isUat() = BuildConfig.BUILD_TYPE == BUILD_TYPE_UAT
