/*
 * Gives a NewFavoriteAddressMaster its api service and application context through Dagger member
 * injection. The providers are stored at construction and read only when an instance is injected.
 * The field writes go to NewMapMaster_MembersInjector, because those fields belong to the
 * NewMapMaster type this class can be passed as.
 */
package ru.alsatia.reception.map.google.masters;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

public final class NewFavoriteAddressMaster_MembersInjector
    implements MembersInjector<NewFavoriteAddressMaster> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Context> applicationContextProvider;

  public NewFavoriteAddressMaster_MembersInjector(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    this.apiProvider = apiProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  public static MembersInjector<NewFavoriteAddressMaster> create(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    return new NewFavoriteAddressMaster_MembersInjector(apiProvider, applicationContextProvider);
  }

  @Override
  public void injectMembers(NewFavoriteAddressMaster instance) {
    // Neither setter reads the other field, so the api-then-context order carries no dependency.
    NewMapMaster_MembersInjector.injectApi(instance, apiProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
  }
}
