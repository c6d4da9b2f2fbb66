/*
 * Sets the api service and application context on a NewIdeasAddressMaster during Dagger member
 * injection. No field of its own is touched. injectMembers fetches a value from each stored
 * provider and hands both to the NewMapMaster setters, which hold the only direct writes to those
 * fields.
 */
package ru.alsatia.reception.map.google.masters;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

public final class NewIdeasAddressMaster_MembersInjector
    implements MembersInjector<NewIdeasAddressMaster> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Context> applicationContextProvider;

  public NewIdeasAddressMaster_MembersInjector(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    this.apiProvider = apiProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  public static MembersInjector<NewIdeasAddressMaster> create(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    return new NewIdeasAddressMaster_MembersInjector(apiProvider, applicationContextProvider);
  }

  @Override
  public void injectMembers(NewIdeasAddressMaster instance) {
    // A fresh get() per call means re-injecting the same instance overwrites both fields with
    // newly provided values.
    NewMapMaster_MembersInjector.injectApi(instance, apiProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
  }
}
