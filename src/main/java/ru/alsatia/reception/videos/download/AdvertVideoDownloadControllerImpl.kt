/*
 * Maps video URLs to files in a video folder under the app cache and hands the uncached ones to
 * AdvertDownloadService as one queued job. A URL counts as cached only when its mapped file exists
 * and is non-empty. Unparseable URLs are dropped from both paths.
 */
package ru.alsatia.reception.videos.download

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import java.io.File
import java.net.URL
import ru.alsatia.reception.videos.download.model.AdvertVideoInfo

class AdvertVideoDownloadControllerImpl(private val context: Context) : AdvertVideoDownloadController {

    companion object {
        const val TAG = "VideoDownloader"
        const val JOB_ID = 5403
    }

    override fun getVideoFromCache(url: String): File? {
        val urlObj = parseUrl(url) ?: return null
        return getFileName(urlObj).takeIf { it.exists() and (it.length() > 0) }
    }

    override fun downloadFiles(videos: List<String>) {
        val pairs = videos
            .filter { !it.isNullOrBlank() }
            .filter { getVideoFromCache(it) == null }
            .mapNotNull { this.parseUrl(it) }
            .map { AdvertVideoInfo(it, getFileName(it)) }
        Log.i(TAG, "Non-cached videos: $pairs")
        // An empty list means every entry was cached, blank or invalid, so no job is queued.
        if (pairs.isEmpty()) return
        Intent(context, AdvertDownloadService::class.java).apply {
            putParcelableArrayListExtra(AdvertDownloadService.ARG_LIST_VIDEO, ArrayList(pairs))
            JobIntentService.enqueueWork(context, AdvertDownloadService::class.java, JOB_ID, this)
        }
    }

    private fun parseUrl(url: String): URL? {
        return try {
            URL(url)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun getFileName(url: URL): File {
        val directory = File(context.cacheDir, "video")
        if (!directory.exists()) {
            directory.mkdir()
        }
        // Example: the file part /a/my%20clip.mp4?x=1 gives my%20clip.mp4 once the query is
        // dropped, then my_clip.mp4. URLs ending in the same name share one file.
        val fileName = url.file.substring(url.file.lastIndexOf('/') + 1)
        val parts = fileName.split("?")[0].split("#")
        return File(directory, parts[0].replace("%20", "_"))
    }
}
