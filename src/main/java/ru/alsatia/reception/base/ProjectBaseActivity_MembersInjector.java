/*
 * Fills a ProjectBaseActivity's two inherited fields from providers: the debug settings storage
 * through the BaseKitActivity injector, then the ApiService through the VideoNotifierActivity
 * injector. The class has no setters of its own because ProjectBaseActivity declares no injected
 * fields here, so every value lands in an ancestor's field. Each provider is asked once per
 * injectMembers call.
 */
package ru.alsatia.reception.base;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.basekit.activities.BaseKitActivity_MembersInjector;
import ru.alsatia.reception.debug.DebugSettingsStorage;
import ru.alsatia.reception.network.services.ApiService;
import ru.alsatia.reception.videos.activities.VideoNotifierActivity_MembersInjector;

public final class ProjectBaseActivity_MembersInjector implements MembersInjector<ProjectBaseActivity> {
  private final Provider<DebugSettingsStorage> debugSettingsStorageProvider;

  private final Provider<ApiService> apiProvider;

  public ProjectBaseActivity_MembersInjector(
      Provider<DebugSettingsStorage> debugSettingsStorageProvider,
      Provider<ApiService> apiProvider) {
    this.debugSettingsStorageProvider = debugSettingsStorageProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<ProjectBaseActivity> create(
      Provider<DebugSettingsStorage> debugSettingsStorageProvider,
      Provider<ApiService> apiProvider) {
    return new ProjectBaseActivity_MembersInjector(debugSettingsStorageProvider, apiProvider);
  }

  @Override
  public void injectMembers(ProjectBaseActivity instance) {
    // Same order as in the other activity injectors: the BaseKitActivity field first, then the
    // VideoNotifierActivity one.
    BaseKitActivity_MembersInjector.injectDebugSettingsStorage(instance, debugSettingsStorageProvider.get());
    VideoNotifierActivity_MembersInjector.injectApi(instance, apiProvider.get());
  }
}
