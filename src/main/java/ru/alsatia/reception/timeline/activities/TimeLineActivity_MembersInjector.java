/*
 * Dagger members injector for TimeLineActivity that has no setters of its own. injectMembers
 * fetches one value from each stored provider and hands it to the injectors named for
 * BaseKitActivity and VideoNotifierActivity. The debug settings storage goes first, then the api.
 * create and the constructor only keep the two providers, so nothing is resolved until injection
 * runs.
 */
package ru.alsatia.reception.timeline.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.basekit.activities.BaseKitActivity_MembersInjector;
import ru.alsatia.reception.debug.DebugSettingsStorage;
import ru.alsatia.reception.network.services.ApiService;
import ru.alsatia.reception.videos.activities.VideoNotifierActivity_MembersInjector;

public final class TimeLineActivity_MembersInjector implements MembersInjector<TimeLineActivity> {
  private final Provider<DebugSettingsStorage> debugSettingsStorageProvider;

  private final Provider<ApiService> apiProvider;

  public TimeLineActivity_MembersInjector(
      Provider<DebugSettingsStorage> debugSettingsStorageProvider,
      Provider<ApiService> apiProvider) {
    this.debugSettingsStorageProvider = debugSettingsStorageProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<TimeLineActivity> create(
      Provider<DebugSettingsStorage> debugSettingsStorageProvider,
      Provider<ApiService> apiProvider) {
    return new TimeLineActivity_MembersInjector(debugSettingsStorageProvider, apiProvider);
  }

  @Override
  public void injectMembers(TimeLineActivity instance) {
    BaseKitActivity_MembersInjector.injectDebugSettingsStorage(instance, debugSettingsStorageProvider.get());
    VideoNotifierActivity_MembersInjector.injectApi(instance, apiProvider.get());
  }
}
