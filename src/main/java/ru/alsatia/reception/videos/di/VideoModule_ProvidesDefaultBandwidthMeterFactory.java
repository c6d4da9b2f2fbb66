/*
 * Supplies a DefaultBandwidthMeter from VideoModule.providesDefaultBandwidthMeter. The factory
 * stores only the module, so each get runs the module method again, and a null result throws a
 * NullPointerException.
 */
package ru.alsatia.reception.videos.di;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoModule_ProvidesDefaultBandwidthMeterFactory implements Factory<DefaultBandwidthMeter> {
  private final VideoModule module;

  public VideoModule_ProvidesDefaultBandwidthMeterFactory(VideoModule module) {
    this.module = module;
  }

  @Override
  public DefaultBandwidthMeter get() {
    return
        Preconditions.checkNotNull(
            module.providesDefaultBandwidthMeter(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory for the module, typed as Factory.
   */
  public static Factory<DefaultBandwidthMeter> create(VideoModule module) {
    return new VideoModule_ProvidesDefaultBandwidthMeterFactory(module);
  }
}
