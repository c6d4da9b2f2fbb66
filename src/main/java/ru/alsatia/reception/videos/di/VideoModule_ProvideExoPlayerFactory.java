/*
 * Supplies a SimpleExoPlayer by passing a context, a track selector and a load control, each
 * fetched from its provider, to VideoModule.provideExoPlayer. The factory itself keeps no player,
 * so each get call runs the module method again.
 */
package ru.alsatia.reception.videos.di;

import android.content.Context;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoModule_ProvideExoPlayerFactory implements Factory<SimpleExoPlayer> {
  private final VideoModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TrackSelector> trackSelectorProvider;

  private final Provider<LoadControl> loadControlProvider;

  public VideoModule_ProvideExoPlayerFactory(
      VideoModule module,
      Provider<Context> contextProvider,
      Provider<TrackSelector> trackSelectorProvider,
      Provider<LoadControl> loadControlProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.trackSelectorProvider = trackSelectorProvider;
    this.loadControlProvider = loadControlProvider;
  }

  /**
   * The arguments are read in the order context, track selector, load control, and a null from
   * provideExoPlayer becomes a NullPointerException here.
   */
  @Override
  public SimpleExoPlayer get() {
    return
        Preconditions.checkNotNull(
            module.provideExoPlayer(
                contextProvider.get(), trackSelectorProvider.get(), loadControlProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static alternative to the constructor for code that needs a Factory.
   */
  public static Factory<SimpleExoPlayer> create(
      VideoModule module,
      Provider<Context> contextProvider,
      Provider<TrackSelector> trackSelectorProvider,
      Provider<LoadControl> loadControlProvider) {
    return new VideoModule_ProvideExoPlayerFactory(
        module, contextProvider, trackSelectorProvider, loadControlProvider);
  }
}
