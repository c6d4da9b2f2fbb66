/*
 * Injects the api service and application context into a NewOdhMaster. The constructor only stores
 * the two providers. injectMembers reads each one when an instance is injected and assigns the
 * values through NewMapMaster_MembersInjector, since the target passes as a NewMapMaster.
 */
package ru.alsatia.reception.map.google.masters;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

public final class NewOdhMaster_MembersInjector
    implements MembersInjector<NewOdhMaster> {
  private final Provider<ApiService> apiProvider;

  private final Provider<Context> applicationContextProvider;

  public NewOdhMaster_MembersInjector(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    this.apiProvider = apiProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  public static MembersInjector<NewOdhMaster> create(Provider<ApiService> apiProvider,
      Provider<Context> applicationContextProvider) {
    return new NewOdhMaster_MembersInjector(apiProvider, applicationContextProvider);
  }

  @Override
  public void injectMembers(NewOdhMaster instance) {
    // Nothing here checks for null, so a null from either provider ends up in the instance's
    // field.
    NewMapMaster_MembersInjector.injectApi(instance, apiProvider.get());
    NewMapMaster_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
  }
}
