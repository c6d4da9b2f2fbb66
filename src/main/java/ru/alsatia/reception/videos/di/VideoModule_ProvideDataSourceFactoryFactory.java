/*
 * Supplies an ExoPlayer DefaultDataSourceFactory by calling VideoModule.provideDataSourceFactory
 * with a context, a bandwidth meter and an HTTP data source factory, each fetched from its own
 * provider on every get. The result is checked before it is returned, so a module method that
 * returns null fails here with a NullPointerException instead of passing null on.
 */
package ru.alsatia.reception.videos.di;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoModule_ProvideDataSourceFactoryFactory implements Factory<DefaultDataSourceFactory> {
  private final VideoModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DefaultBandwidthMeter> bandwidthMeterProvider;

  private final Provider<DefaultHttpDataSourceFactory> httpDataSourceFactoryProvider;

  public VideoModule_ProvideDataSourceFactoryFactory(
      VideoModule module,
      Provider<Context> contextProvider,
      Provider<DefaultBandwidthMeter> bandwidthMeterProvider,
      Provider<DefaultHttpDataSourceFactory> httpDataSourceFactoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.bandwidthMeterProvider = bandwidthMeterProvider;
    this.httpDataSourceFactoryProvider = httpDataSourceFactoryProvider;
  }

  /**
   * The three providers are read left to right as arguments, so an exception from an earlier
   * provider means the later ones are never asked.
   */
  @Override
  public DefaultDataSourceFactory get() {
    return
        Preconditions.checkNotNull(
            module.provideDataSourceFactory(
                contextProvider.get(),
                bandwidthMeterProvider.get(),
                httpDataSourceFactoryProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor that returns the Factory interface type.
   */
  public static Factory<DefaultDataSourceFactory> create(
      VideoModule module,
      Provider<Context> contextProvider,
      Provider<DefaultBandwidthMeter> bandwidthMeterProvider,
      Provider<DefaultHttpDataSourceFactory> httpDataSourceFactoryProvider) {
    return new VideoModule_ProvideDataSourceFactoryFactory(
        module, contextProvider, bandwidthMeterProvider, httpDataSourceFactoryProvider);
  }
}
