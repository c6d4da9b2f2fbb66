/*
 * Builds ExoPlayer data sources that read media through a disk cache kept in a media folder under
 * the app cache directory. One SimpleCache is created on first use and shared by every source this
 * factory returns. Network reads come from the injected default factory, and content is evicted
 * least-recently-used first.
 */
package ru.alsatia.reception.videos.tools

import android.content.Context
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSink
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File
import javax.inject.Inject
import ru.alsatia.reception.videos.di.VideoScope

@VideoScope
class CacheDataSourceFactory @Inject constructor(private val applicationContext: Context,
                                                 private val defaultDataSourceFactory: DefaultDataSourceFactory) : DataSource.Factory {

    companion object {
        /**
         * Total cache budget of 600 MiB (600 × 1024 × 1024 bytes); once it is exceeded, the
         * evictor drops the least recently used content.
         */
        private const val MAX_CACHE_SIZE: Long = 600 * 1024 * 1024
        private const val MAX_FILE_SIZE: Long = 30 * 1024 * 1024
        private const val MEDIA = "media"
    }

    /**
     * Lazy, so the cache folder is opened only when the first data source is requested, and later
     * sources reuse the same instance.
     */
    private val simpleCache by lazy {
        val evictor = LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE)
        SimpleCache(File(applicationContext.cacheDir, MEDIA), evictor)
    }

    override fun createDataSource(): DataSource {
        // Reads come from the network, cached reads come from FileDataSource, and writes go
        // through CacheDataSink.
        return CacheDataSource(simpleCache,
                defaultDataSourceFactory.createDataSource(),
                FileDataSource(),
                CacheDataSink(simpleCache, MAX_FILE_SIZE),
                CacheDataSource.FLAG_BLOCK_ON_CACHE or CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null)
    }
}
