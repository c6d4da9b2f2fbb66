/*
 * Supplies a TrackSelector from VideoModule.provideTrackSelector, which takes no arguments. The
 * factory caches nothing, and a null result makes get throw a NullPointerException.
 */
package ru.alsatia.reception.videos.di;

import com.google.android.exoplayer2.trackselection.TrackSelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoModule_ProvideTrackSelectorFactory implements Factory<TrackSelector> {
  private final VideoModule module;

  public VideoModule_ProvideTrackSelectorFactory(VideoModule module) {
    this.module = module;
  }

  @Override
  public TrackSelector get() {
    return
        Preconditions.checkNotNull(
            module.provideTrackSelector(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor but returns the Factory interface.
   */
  public static Factory<TrackSelector> create(VideoModule module) {
    return new VideoModule_ProvideTrackSelectorFactory(module);
  }
}
