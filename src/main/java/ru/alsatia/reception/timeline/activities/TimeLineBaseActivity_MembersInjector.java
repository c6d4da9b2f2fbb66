/*
 * Dagger member injector for TimeLineBaseActivity that holds two providers and, on each
 * injectMembers call, pulls a value from each and passes it to the static setters of the parent
 * activities' injectors. This way the activity receives its debug settings storage and API service
 * with no injection code of its own.
 */
package ru.alsatia.reception.timeline.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.basekit.activities.BaseKitActivity_MembersInjector;
import ru.alsatia.reception.debug.DebugSettingsStorage;
import ru.alsatia.reception.network.services.ApiService;
import ru.alsatia.reception.videos.activities.VideoNotifierActivity_MembersInjector;

public final class TimeLineBaseActivity_MembersInjector implements MembersInjector<TimeLineBaseActivity> {
  private final Provider<DebugSettingsStorage> debugSettingsStorageProvider;

  private final Provider<ApiService> apiProvider;

  public TimeLineBaseActivity_MembersInjector(
      Provider<DebugSettingsStorage> debugSettingsStorageProvider,
      Provider<ApiService> apiProvider) {
    this.debugSettingsStorageProvider = debugSettingsStorageProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * Static factory that only forwards both providers to the constructor.
   */
  public static MembersInjector<TimeLineBaseActivity> create(
      Provider<DebugSettingsStorage> debugSettingsStorageProvider,
      Provider<ApiService> apiProvider) {
    return new TimeLineBaseActivity_MembersInjector(debugSettingsStorageProvider, apiProvider);
  }

  @Override
  public void injectMembers(TimeLineBaseActivity instance) {
    // Each get() runs once per injection, so a non-scoped provider yields a fresh instance for
    // every activity injected.
    BaseKitActivity_MembersInjector.injectDebugSettingsStorage(instance, debugSettingsStorageProvider.get());
    VideoNotifierActivity_MembersInjector.injectApi(instance, apiProvider.get());
  }
}
