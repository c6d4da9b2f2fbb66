/*
 * Background job that downloads a list of advert videos one after another on the job's worker
 * thread, each into its own file. The list arrives as parcelable AdvertVideoInfo entries under
 * ARG_LIST_VIDEO. A video is fetched only when the device is on Wi-Fi and the target directory has
 * more than NEED_FREE_SPACE available. Responses other than 200 or 201 are skipped, and a read
 * failure deletes the partial file so a later cache check won't treat it as complete.
 */
package ru.alsatia.reception.videos.download

import android.content.Intent
import android.os.StatFs
import androidx.core.app.JobIntentService
import java.io.File
import java.io.IOException
import java.net.URL
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.BufferedSink
import okio.BufferedSource
import okio.Okio
import ru.alsatia.reception.debug.uilog.UiLog
import ru.alsatia.reception.utils.isWifi
import ru.alsatia.reception.videos.download.model.AdvertVideoInfo

class AdvertDownloadService : JobIntentService() {
    companion object {
        const val ARG_LIST_VIDEO = "arg_list_video"
        const val TAG = "video service"
        const val NEED_FREE_SPACE = 100 * 1024 * 1024L //100 mb
    }

    override fun onHandleWork(intent: Intent) {
        intent.extras?.getParcelableArrayList<AdvertVideoInfo>(ARG_LIST_VIDEO)?.let {
            for (video in it){
                downloadVideo(video.url, video.file)
            }
        }
    }

    private fun downloadVideo(videoUrl: URL, saveTo: File){
        UiLog.i(TAG ,"Try to download video $videoUrl into ${saveTo.absolutePath}")
        // Both checks run again for every video, so losing Wi-Fi or filling the disk midway skips
        // the remaining downloads.
        if (applicationContext.isWifi() && hasFreeSpace(saveTo)) {
            var source: BufferedSource? = null
            var sink: BufferedSink? = null
            try {
                val request = Request.Builder()
                    .url(videoUrl)
                    .build()
                val response = OkHttpClient().newCall(request).execute()
                // Only these two codes count as success; any other response is closed to release
                // its connection, and nothing is written.
                if(response.code()!=200 && response.code()!=201) {
                    response.close()
                    return
                }
                source = response.body()?.source()
                sink = Okio.buffer(Okio.sink(saveTo))
                while (source?.read(sink.buffer(), 2048) != -1L){ sink.emitCompleteSegments() } //run while stream has data, writing full segments to the file as they fill
                sink.writeAll(source!!)
                sink.flush()
            } catch (e: IOException) {
                e.printStackTrace()
                // The sink is non-null only once the file was opened, so only then is there a
                // partial file to remove. It is closed first and set to null so the finally block
                // doesn't close it again.
                if (sink != null) {
                    try { sink?.close() } catch (ignored: IOException) {}
                    sink = null
                    saveTo.delete()
                }
            } finally {
                source?.close()
                sink?.close()
            }
        }
    }

    private fun hasFreeSpace(saveTo: File): Boolean{
        return try {
            val stat = StatFs(saveTo.parent)
            // Example: 4096-byte blocks times 30000 free blocks is 122880000 bytes, which is above
            // the 104857600-byte threshold, so the download proceeds.
            val freeSpace = stat.blockSizeLong * stat.availableBlocksLong
            val result = freeSpace > NEED_FREE_SPACE
            UiLog.i(TAG,"Free space: $freeSpace, has space = $result")
            result
        } catch (e: Exception) {
            UiLog.e(
                TAG,
                "Error occurred: ${e.message}"
            )
            e.printStackTrace()
            false
        }
    }
}
