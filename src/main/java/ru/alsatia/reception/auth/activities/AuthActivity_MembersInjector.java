/*
 * Fills an AuthActivity's injected fields from three providers. The debug settings storage goes
 * through the BaseKitActivity injector and the ApiService through the VideoNotifierActivity
 * injector; only the SessionStorage is assigned by this class. Each provider is asked once per
 * injectMembers call.
 */
package ru.alsatia.reception.auth.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.basekit.activities.BaseKitActivity_MembersInjector;
import ru.alsatia.reception.debug.DebugSettingsStorage;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.network.services.ApiService;
import ru.alsatia.reception.videos.activities.VideoNotifierActivity_MembersInjector;

public final class AuthActivity_MembersInjector implements MembersInjector<AuthActivity> {
  private final Provider<DebugSettingsStorage> debugSettingsStorageProvider;

  private final Provider<ApiService> apiProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  public AuthActivity_MembersInjector(Provider<DebugSettingsStorage> debugSettingsStorageProvider,
      Provider<ApiService> apiProvider, Provider<SessionStorage> sessionStorageProvider) {
    this.debugSettingsStorageProvider = debugSettingsStorageProvider;
    this.apiProvider = apiProvider;
    this.sessionStorageProvider = sessionStorageProvider;
  }

  public static MembersInjector<AuthActivity> create(
      Provider<DebugSettingsStorage> debugSettingsStorageProvider, Provider<ApiService> apiProvider,
      Provider<SessionStorage> sessionStorageProvider) {
    return new AuthActivity_MembersInjector(debugSettingsStorageProvider, apiProvider, sessionStorageProvider);
  }

  @Override
  public void injectMembers(AuthActivity instance) {
    // Inherited fields are set first, in the order BaseKitActivity then VideoNotifierActivity, so
    // by the time the own field is assigned every inherited one already holds its value.
    BaseKitActivity_MembersInjector.injectDebugSettingsStorage(instance, debugSettingsStorageProvider.get());
    VideoNotifierActivity_MembersInjector.injectApi(instance, apiProvider.get());
    injectSessionStorage(instance, sessionStorageProvider.get());
  }

  /**
   * Static so the field can be set directly, as the two inherited setters above are; it overwrites
   * any storage the activity already held.
   */
  public static void injectSessionStorage(AuthActivity instance, SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }
}
