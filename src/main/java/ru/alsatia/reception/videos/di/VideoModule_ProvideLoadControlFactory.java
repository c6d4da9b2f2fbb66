/*
 * Supplies a LoadControl by calling VideoModule.provideLoadControl, with no inputs, on every get,
 * and throws a NullPointerException if the module returns null.
 */
package ru.alsatia.reception.videos.di;

import com.google.android.exoplayer2.LoadControl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoModule_ProvideLoadControlFactory implements Factory<LoadControl> {
  private final VideoModule module;

  public VideoModule_ProvideLoadControlFactory(VideoModule module) {
    this.module = module;
  }

  @Override
  public LoadControl get() {
    return
        Preconditions.checkNotNull(
            module.provideLoadControl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Wraps the module in a new factory, typed as Factory.
   */
  public static Factory<LoadControl> create(VideoModule module) {
    return new VideoModule_ProvideLoadControlFactory(module);
  }
}
