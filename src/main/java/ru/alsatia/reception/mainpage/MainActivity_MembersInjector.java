/*
 * Fills MainActivity's injected fields from three stored providers. create and the constructor
 * only keep the providers. Each injectMembers call takes a value from every provider, then sets
 * the fields inherited from BaseKitActivity and VideoNotifierActivity, and sets MainActivity's own
 * flsManager last.
 */
package ru.alsatia.reception.mainpage;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.basekit.activities.BaseKitActivity_MembersInjector;
import ru.alsatia.reception.debug.DebugSettingsStorage;
import ru.alsatia.reception.network.services.ApiService;
import ru.alsatia.reception.userprofile.fls.managers.FlsManager;
import ru.alsatia.reception.videos.activities.VideoNotifierActivity_MembersInjector;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<DebugSettingsStorage> debugSettingsStorageProvider;

  private final Provider<ApiService> apiProvider;

  private final Provider<FlsManager> flsManagerProvider;

  public MainActivity_MembersInjector(
      Provider<DebugSettingsStorage> debugSettingsStorageProvider,
      Provider<ApiService> apiProvider,
      Provider<FlsManager> flsManagerProvider) {
    this.debugSettingsStorageProvider = debugSettingsStorageProvider;
    this.apiProvider = apiProvider;
    this.flsManagerProvider = flsManagerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<DebugSettingsStorage> debugSettingsStorageProvider,
      Provider<ApiService> apiProvider,
      Provider<FlsManager> flsManagerProvider) {
    return new MainActivity_MembersInjector(
        debugSettingsStorageProvider, apiProvider, flsManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    BaseKitActivity_MembersInjector.injectDebugSettingsStorage(
        instance, debugSettingsStorageProvider.get());
    VideoNotifierActivity_MembersInjector.injectApi(instance, apiProvider.get());
    injectFlsManager(instance, flsManagerProvider.get());
  }

  /**
   * Writes the package-private field directly, so flsManager in MainActivity has to stay
   * non-private.
   */
  public static void injectFlsManager(MainActivity instance, FlsManager flsManager) {
    instance.flsManager = flsManager;
  }
}
