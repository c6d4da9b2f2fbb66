/*
 * Base activity that, when the app comes to the foreground, asks the API for videos, queues their
 * files for download, and then either launches VideoActivity with a cached or Wi-Fi-streamed video
 * or falls back to loading ads. Companion flags shared by every subclass, updated in onStart and
 * onStop, tell a real app start from a switch between two such screens.
 */
package ru.alsatia.reception.videos.activities

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import javax.inject.Inject
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.extensions.subscribeSmart
import ru.alsatia.reception.kit.activities.BaseActivity
import ru.alsatia.reception.kit.ads.Ads
import ru.alsatia.reception.network.services.ApiService
import ru.alsatia.reception.utils.applySchedulersSingle
import ru.alsatia.reception.utils.isWifi
import ru.alsatia.reception.videos.download.AdvertVideoDownloadController
import ru.alsatia.reception.videos.download.AdvertVideoDownloadControllerImpl
import ru.alsatia.reception.videos.model.Video
import ru.alsatia.reception.videos.model.VideoRequestBody
import ru.alsatia.reception.videos.model.VideosContainer

abstract class VideoNotifierActivity : BaseActivity() {

    @Inject
    lateinit var api: ApiService

    lateinit var ads: Ads
    lateinit var videoDownloadController: AdvertVideoDownloadController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        ads = Ads(this, query.requestQueue)

        // api is usable only after this inject call; checkForVideo runs later from onStart.
        RecApplication.appComponent.inject(this)
        videoDownloadController = AdvertVideoDownloadControllerImpl(this)
    }

    override fun onStart() {
        // On the first onStart isAppInFg is false, so it counts as an app start and onAppStart
        // runs; if another screen starts while the flag is still true, only isChangeScrFg is set.
        when (!isAppInFg) {
            true -> {
                isAppInFg = true
                isChangeScrFg = false
                onAppStart()
            }
            else -> isChangeScrFg = true
        }

        isScrInFg = true

        super.onStart()
    }

    override fun onStop() {
        super.onStop()

        // Going from screen A to B, B's onStart runs first and sets both flags, so A's onStop
        // keeps the app foreground; leaving from a single screen clears isAppInFg, so the next
        // onStart counts as an app start.
        if (!isScrInFg || !isChangeScrFg) {
            isAppInFg = false
        }
        isScrInFg = false
    }

    open fun onAppStart() {
        checkForVideo()
    }

    /**
     * Every video with a file is queued for download, and the first one flagged isPlay is shown;
     * with none, or a null list, banner ads load instead. A chosen video that startVideo then
     * skips does not load ads.
     */
    private fun processVideos(videosContainer: VideosContainer) {
        videoDownloadController.downloadFiles(videosContainer.videos?.mapNotNull { it.file } ?: arrayListOf())

        val videoToShow = videosContainer.videos?.firstOrNull { it.isPlay }

        videoToShow?.let {
            log("to play: $it")
            startVideo(it)
        } ?: {
            log("check for html-banner")
            ads.loadAds()
        }.invoke()
    }

    private fun checkForVideo() {
        api.getVideos(getVideoRequestBody())
            .compose(applySchedulersSingle())
            .subscribeSmart(
                onSuccess = ::processVideos,
                onError = { UiLog.e("video", "Error occurred: $it") }
            )
    }

    private fun startVideo(video: Video) {
        // A null or blank file name stops here without showing anything.
        val file = video.file?.takeIf { it.isNotBlank() } ?: return

        val videoPathCached = videoDownloadController.getVideoFromCache(file)
        log("In cache now: ${videoPathCached?.absolutePath}")
        // A cached copy is preferred; without one the remote file is streamed only on Wi-Fi,
        // otherwise nothing is shown.
        val videoPathToUse = when {
            videoPathCached != null -> videoPathCached.path
            this.isWifi() -> file
            else -> return
        }
        log("Showing with URI ${videoPathToUse}")

        // VideoActivity starts 2000 ms later, with video.time as its skip delay.
        Handler().postDelayed({
            VideoActivity.startActivity(this, videoPathToUse, video.time)
        }, 2000)
    }

    private fun getVideoRequestBody(): VideoRequestBody {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        // Arguments go in order: Wi-Fi flag, height, width, both sizes in pixels of the default
        // display.
        return VideoRequestBody(this.isWifi(), dm.heightPixels, dm.widthPixels)
    }

    private fun log(message: String) = UiLog.i(TAG, message)

    companion object {
        // Shared across screens to tell an app start from a switch between screens
        var isAppInFg = false
        // isScrInFg is true between a screen's onStart and onStop; isChangeScrFg marks a start
        // that happened while the app was already in the foreground.
        var isScrInFg = false
        var isChangeScrFg = false

        const val TAG = "video"
    }
}
