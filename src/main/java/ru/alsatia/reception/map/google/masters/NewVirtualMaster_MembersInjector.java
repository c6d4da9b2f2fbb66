/*
 * Sets the api service and application context on a NewVirtualMaster during Dagger member
 * injection. The providers are fixed at construction and queried on each injectMembers call. The
 * writes are delegated to NewMapMaster_MembersInjector, whose static setters accept any instance
 * that passes as a NewMapMaster.
 */
package ru.alsatia.reception.map.google.masters;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

public final class NewVirtualMaster_MembersInjector
    implements MembersInjector<NewVirtualMaster> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Context> applicationContextProvider;

  public NewVirtualMaster_MembersInjector(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    this.apiProvider = apiProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  public static MembersInjector<NewVirtualMaster> create(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    return new NewVirtualMaster_MembersInjector(apiProvider, applicationContextProvider);
  }

  @Override
  public void injectMembers(NewVirtualMaster instance) {
    // The api service is assigned first; the context assignment follows regardless of which
    // service was supplied.
    NewMapMaster_MembersInjector.injectApi(instance, apiProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
  }
}
