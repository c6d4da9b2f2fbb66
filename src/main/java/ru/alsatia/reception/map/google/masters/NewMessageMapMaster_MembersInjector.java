/*
 * Supplies only the api service to a NewMessageMapMaster; it takes no application context. It
 * writes the field through its own static setter rather than the NewMapMaster one.
 */
package ru.alsatia.reception.map.google.masters;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

public final class NewMessageMapMaster_MembersInjector
    implements MembersInjector<NewMessageMapMaster> {
  private final Provider<ApiService> apiProvider;

  public NewMessageMapMaster_MembersInjector(Provider<ApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<NewMessageMapMaster> create(Provider<ApiService> apiProvider) {
    return new NewMessageMapMaster_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(NewMessageMapMaster instance) {
    injectApi(instance, apiProvider.get());
  }

  /**
   * Callable without an injector instance; it stores the given service directly, with no null
   * check.
   */
  public static void injectApi(NewMessageMapMaster instance, ApiService api) {
    instance.api = api;
  }
}
