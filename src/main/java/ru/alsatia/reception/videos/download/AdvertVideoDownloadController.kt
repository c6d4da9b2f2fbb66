/*
 * Contract for looking up cached advert videos and queuing downloads.
 */
package ru.alsatia.reception.videos.download

import java.io.File

interface AdvertVideoDownloadController {
    fun getVideoFromCache(url: String): File?
    fun downloadFiles(videos: List<String>)
}
