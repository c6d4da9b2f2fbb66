/*
 * Supplies the api service and application context to a NewGorodGeocodingMapMaster<R> when Dagger
 * injects its members. Both providers are held for the injector's lifetime and queried on each
 * injectMembers call. The actual assignments are made by NewMapMaster_MembersInjector, so field
 * access rules live in one place.
 */
package ru.alsatia.reception.map.google.masters;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

public final class NewGorodGeocodingMapMaster_MembersInjector<R>
    implements MembersInjector<NewGorodGeocodingMapMaster<R>> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Context> applicationContextProvider;

  public NewGorodGeocodingMapMaster_MembersInjector(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    this.apiProvider = apiProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  /**
   * The generic factory returns a correctly typed injector without any cast, since R appears only
   * in the target type.
   */
  public static <R> MembersInjector<NewGorodGeocodingMapMaster<R>> create(
      Provider<ApiService> apiProvider, Provider<Context> applicationContextProvider) {
    return new NewGorodGeocodingMapMaster_MembersInjector<R>(apiProvider, applicationContextProvider);
  }

  @Override
  public void injectMembers(NewGorodGeocodingMapMaster<R> instance) {
    NewMapMaster_MembersInjector.injectApi(instance, apiProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
  }
}
