/*
 * Injects the api service and application context into a NewGeocodingMapMaster of any type
 * argument R. R exists only for type checking: injectMembers never uses it and writes both fields
 * through the shared NewMapMaster setters. One injector shape therefore serves every R.
 */
package ru.alsatia.reception.map.google.masters;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

public final class NewGeocodingMapMaster_MembersInjector<R>
    implements MembersInjector<NewGeocodingMapMaster<R>> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Context> applicationContextProvider;

  public NewGeocodingMapMaster_MembersInjector(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    this.apiProvider = apiProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  /**
   * R is inferred at the call site, and neither provider depends on it, so the same providers work
   * for any R.
   */
  public static <R> MembersInjector<NewGeocodingMapMaster<R>> create(
      Provider<ApiService> apiProvider, Provider<Context> applicationContextProvider) {
    return new NewGeocodingMapMaster_MembersInjector<R>(apiProvider, applicationContextProvider);
  }

  @Override
  public void injectMembers(NewGeocodingMapMaster<R> instance) {
    NewMapMaster_MembersInjector.injectApi(instance, apiProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
  }
}
