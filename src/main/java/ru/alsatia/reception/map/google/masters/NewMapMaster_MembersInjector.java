/*
 * Injects the api service and application context into a NewMapMaster and exposes the two field
 * writes as public static setters. Both are reached from injectMembers here and from the injectors
 * of the other masters in this package. Those injectors rely on these setters instead of writing
 * the fields themselves.
 */
package ru.alsatia.reception.map.google.masters;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

public final class NewMapMaster_MembersInjector implements MembersInjector<NewMapMaster> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Context> applicationContextProvider;

  public NewMapMaster_MembersInjector(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    this.apiProvider = apiProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  public static MembersInjector<NewMapMaster> create(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    return new NewMapMaster_MembersInjector(apiProvider, applicationContextProvider);
  }

  @Override
  public void injectMembers(NewMapMaster instance) {
    injectApi(instance, apiProvider.get());
    injectApplicationContext(instance, applicationContextProvider.get());
  }

  /**
   * Assigns the field directly, so api must be visible to this class in the package. Any null
   * passed in is stored unchanged.
   */
  public static void injectApi(NewMapMaster instance, ApiService api) {
    instance.api = api;
  }

  /**
   * Shared by every injector here whose target passes as a NewMapMaster. It assigns whatever
   * Context the caller supplies.
   */
  public static void injectApplicationContext(NewMapMaster instance,
      Context applicationContext) {
    instance.applicationContext = applicationContext;
  }
}
