/*
 * Assigns a VideoFragment's track selector, load control, extractors factory and cache data source
 * factory from four Dagger providers. A component builds the injector through create and then
 * calls injectMembers on each fragment. That method asks every provider for a value and hands it
 * to the matching static inject method, which writes straight into the fragment's field. The
 * fields must therefore be visible to this package. The fragment has to be injected before it
 * reads any of them to build its player.
 */
package ru.alsatia.reception.videos.fragments;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.videos.tools.CacheDataSourceFactory;

/**
 * Providers are held rather than values, so each injectMembers call asks again; whether the same
 * instance comes back depends on how the provider is scoped.
 */
public final class VideoFragment_MembersInjector implements MembersInjector<VideoFragment> {
  private final Provider<TrackSelector> trackSelectorProvider;

  private final Provider<LoadControl> loadControlProvider;

  private final Provider<DefaultExtractorsFactory> defaultExtractorsFactoryProvider;

  private final Provider<CacheDataSourceFactory> cacheDataSourceFactoryProvider;

  public VideoFragment_MembersInjector(Provider<TrackSelector> trackSelectorProvider,
      Provider<LoadControl> loadControlProvider,
      Provider<DefaultExtractorsFactory> defaultExtractorsFactoryProvider,
      Provider<CacheDataSourceFactory> cacheDataSourceFactoryProvider) {
    this.trackSelectorProvider = trackSelectorProvider;
    this.loadControlProvider = loadControlProvider;
    this.defaultExtractorsFactoryProvider = defaultExtractorsFactoryProvider;
    this.cacheDataSourceFactoryProvider = cacheDataSourceFactoryProvider;
  }

  public static MembersInjector<VideoFragment> create(
      Provider<TrackSelector> trackSelectorProvider,
      Provider<LoadControl> loadControlProvider,
      Provider<DefaultExtractorsFactory> defaultExtractorsFactoryProvider,
      Provider<CacheDataSourceFactory> cacheDataSourceFactoryProvider) {
    return new VideoFragment_MembersInjector(
        trackSelectorProvider,
        loadControlProvider,
        defaultExtractorsFactoryProvider,
        cacheDataSourceFactoryProvider);
  }

  /**
   * Fields are filled in the order written here, so a provider that throws leaves the later fields
   * unset.
   */
  @Override
  public void injectMembers(VideoFragment instance) {
    injectTrackSelector(instance, trackSelectorProvider.get());
    injectLoadControl(instance, loadControlProvider.get());
    injectDefaultExtractorsFactory(instance, defaultExtractorsFactoryProvider.get());
    injectCacheDataSourceFactory(instance, cacheDataSourceFactoryProvider.get());
  }

  /**
   * Static so a caller can set one field without building an injector; no null check is made, so a
   * null argument is stored as is.
   */
  public static void injectTrackSelector(
      VideoFragment instance, TrackSelector trackSelector) {
    instance.trackSelector = trackSelector;
  }

  public static void injectLoadControl(
      VideoFragment instance, LoadControl loadControl) {
    instance.loadControl = loadControl;
  }

  public static void injectDefaultExtractorsFactory(
      VideoFragment instance,
      DefaultExtractorsFactory defaultExtractorsFactory) {
    instance.defaultExtractorsFactory = defaultExtractorsFactory;
  }

  public static void injectCacheDataSourceFactory(
      VideoFragment instance,
      CacheDataSourceFactory cacheDataSourceFactory) {
    instance.cacheDataSourceFactory = cacheDataSourceFactory;
  }
}
