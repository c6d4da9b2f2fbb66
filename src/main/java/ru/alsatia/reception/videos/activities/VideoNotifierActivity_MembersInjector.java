/*
 * Sets the two injected fields of an existing VideoNotifierActivity. injectMembers hands the debug
 * settings storage to BaseKitActivity_MembersInjector for the inherited field, then assigns the
 * API service through injectApi. Both values are read from their providers at injection time.
 */
package ru.alsatia.reception.videos.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.basekit.activities.BaseKitActivity_MembersInjector;
import ru.alsatia.reception.debug.DebugSettingsStorage;
import ru.alsatia.reception.network.services.ApiService;

public final class VideoNotifierActivity_MembersInjector implements MembersInjector<VideoNotifierActivity> {
  private final Provider<DebugSettingsStorage> debugSettingsStorageProvider;

  private final Provider<ApiService> apiProvider;

  public VideoNotifierActivity_MembersInjector(
      Provider<DebugSettingsStorage> debugSettingsStorageProvider,
      Provider<ApiService> apiProvider) {
    this.debugSettingsStorageProvider = debugSettingsStorageProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<VideoNotifierActivity> create(
      Provider<DebugSettingsStorage> debugSettingsStorageProvider,
      Provider<ApiService> apiProvider) {
    return new VideoNotifierActivity_MembersInjector(
        debugSettingsStorageProvider, apiProvider);
  }

  @Override
  public void injectMembers(VideoNotifierActivity instance) {
    // The superclass field goes first, following the class hierarchy.
    BaseKitActivity_MembersInjector.injectDebugSettingsStorage(
        instance, debugSettingsStorageProvider.get());
    injectApi(instance, apiProvider.get());
  }

  /**
   * A plain field write with no null check, so a null from the provider is stored as is.
   */
  public static void injectApi(VideoNotifierActivity instance, ApiService api) {
    instance.api = api;
  }
}
