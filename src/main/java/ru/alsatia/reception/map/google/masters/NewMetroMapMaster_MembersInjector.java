/*
 * Fills the api and applicationContext fields of a NewMetroMapMaster when Dagger injects it.
 * injectMembers reads both providers at injection time, not at construction. It then routes each
 * value through NewMapMaster_MembersInjector, whose setters accept this class because it passes as
 * a NewMapMaster.
 */
package ru.alsatia.reception.map.google.masters;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

public final class NewMetroMapMaster_MembersInjector
    implements MembersInjector<NewMetroMapMaster> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Context> applicationContextProvider;

  public NewMetroMapMaster_MembersInjector(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    this.apiProvider = apiProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  public static MembersInjector<NewMetroMapMaster> create(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    return new NewMetroMapMaster_MembersInjector(apiProvider, applicationContextProvider);
  }

  @Override
  public void injectMembers(NewMetroMapMaster instance) {
    // Reading the provider here rather than in the constructor lets a lazily created ApiService be
    // built only when injection actually happens.
    NewMapMaster_MembersInjector.injectApi(instance, apiProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
  }
}
