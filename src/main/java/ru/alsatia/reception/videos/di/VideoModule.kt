/*
 * Supplies Dagger bindings for video playback and advert video downloading, each kept once per
 * VideoScope component. The player is built from the provided track selector and load control.
 * Network reading is layered: the app-name user agent and a shared bandwidth meter feed the HTTP
 * data source factory, and the general data source factory then wraps it along with the context.
 * The extractors factory and the download controller stand alone.
 */
package ru.alsatia.reception.videos.di

import android.content.Context
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import dagger.Module
import dagger.Provides
import javax.inject.Named
import ru.alsatia.reception.R
import ru.alsatia.reception.videos.download.AdvertVideoDownloadController
import ru.alsatia.reception.videos.download.AdvertVideoDownloadControllerImpl

@Module
class
VideoModule {
    companion object {
        /**
         * Qualifier name that keeps the user-agent String binding apart from any other String in
         * the graph; the provider and its consumer must use the same value.
         */
        private const val USER_AGENT = "userAgent"
    }

    @Provides
    @VideoScope
    fun provideTrackSelector(): TrackSelector = DefaultTrackSelector()

    @Provides
    @VideoScope
    fun provideLoadControl(): LoadControl = DefaultLoadControl()

    @Provides
    @VideoScope
    fun provideExoPlayer(context: Context, trackSelector: TrackSelector, loadControl: LoadControl): SimpleExoPlayer =
        ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl)

    @Provides
    @VideoScope
    fun providesDefaultBandwidthMeter(): DefaultBandwidthMeter = DefaultBandwidthMeter()

    // Combines the application's display name from resources with device and library details
    // through the ExoPlayer Util helper.
    @Provides
    @VideoScope
    @Named(USER_AGENT)
    fun providesUserAgent(context: Context): String = Util.getUserAgent(context, context.getString(R.string.app_name))

    @Provides
    @VideoScope
    fun providesDefaultHttpDataSourceFactory(
        @Named(USER_AGENT) userAgent: String,
        bandwidthMeter: DefaultBandwidthMeter
    ): DefaultHttpDataSourceFactory =
        DefaultHttpDataSourceFactory(userAgent, bandwidthMeter)

    // The same scoped bandwidth meter goes to both this factory and the HTTP factory, so both
    // report transfers to one meter.
    @Provides
    @VideoScope
    fun provideDataSourceFactory(
        context: Context,
        bandwidthMeter: DefaultBandwidthMeter,
        httpDataSourceFactory: DefaultHttpDataSourceFactory
    ): DefaultDataSourceFactory =
        DefaultDataSourceFactory(context, bandwidthMeter, httpDataSourceFactory)

    @Provides
    @VideoScope
    fun provideDefaultExtractorsFactory(): DefaultExtractorsFactory = DefaultExtractorsFactory()

    @Provides
    @VideoScope
    fun provideVideoDownloadController(context: Context): AdvertVideoDownloadController =
        AdvertVideoDownloadControllerImpl(context)

}
