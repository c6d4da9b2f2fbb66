/*
 * Fills the api and applicationContext fields of a NewAddressMaster after it is built, as a Dagger
 * MembersInjector. injectMembers takes one value from each provider on every call and passes it to
 * the static setters of NewMapMaster_MembersInjector. This compiles because a NewAddressMaster can
 * be passed where a NewMapMaster is expected.
 */
package ru.alsatia.reception.map.google.masters;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

public final class NewAddressMaster_MembersInjector
    implements MembersInjector<NewAddressMaster> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Context> applicationContextProvider;

  public NewAddressMaster_MembersInjector(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    this.apiProvider = apiProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  public static MembersInjector<NewAddressMaster> create(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    return new NewAddressMaster_MembersInjector(apiProvider, applicationContextProvider);
  }

  @Override
  public void injectMembers(NewAddressMaster instance) {
    // Each get() call returns whatever the binding's scope dictates, so two injected instances may
    // or may not share one ApiService.
    NewMapMaster_MembersInjector.injectApi(instance, apiProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
  }
}
