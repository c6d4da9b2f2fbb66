/*
 * Supplies a DefaultHttpDataSourceFactory by passing a user agent String and a
 * DefaultBandwidthMeter, each read from its provider on every get, to
 * VideoModule.providesDefaultHttpDataSourceFactory. Its return type matches the third input of the
 * data source factory built in VideoModule_ProvideDataSourceFactoryFactory.
 */
package ru.alsatia.reception.videos.di;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoModule_ProvidesDefaultHttpDataSourceFactoryFactory implements Factory<DefaultHttpDataSourceFactory> {
  private final VideoModule module;

  /**
   * Typed only as String, so the user agent is whatever value the binding behind this provider
   * supplies.
   */
  private final Provider<String> userAgentProvider;

  private final Provider<DefaultBandwidthMeter> bandwidthMeterProvider;

  public VideoModule_ProvidesDefaultHttpDataSourceFactoryFactory(
      VideoModule module,
      Provider<String> userAgentProvider,
      Provider<DefaultBandwidthMeter> bandwidthMeterProvider) {
    this.module = module;
    this.userAgentProvider = userAgentProvider;
    this.bandwidthMeterProvider = bandwidthMeterProvider;
  }

  /**
   * The user agent is read before the bandwidth meter, and a null from the module throws a
   * NullPointerException.
   */
  @Override
  public DefaultHttpDataSourceFactory get() {
    return
        Preconditions.checkNotNull(
            module.providesDefaultHttpDataSourceFactory(
                userAgentProvider.get(), bandwidthMeterProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DefaultHttpDataSourceFactory> create(
      VideoModule module,
      Provider<String> userAgentProvider,
      Provider<DefaultBandwidthMeter> bandwidthMeterProvider) {
    return new VideoModule_ProvidesDefaultHttpDataSourceFactoryFactory(
        module, userAgentProvider, bandwidthMeterProvider);
  }
}
