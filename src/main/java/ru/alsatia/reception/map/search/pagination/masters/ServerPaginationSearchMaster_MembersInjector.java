/*
 * Dagger members injector for the generic ServerPaginationSearchMaster, whose only injected member
 * is the api field. injectMembers pulls an ApiService from the provider on each call and hands it
 * to injectApi.
 */
package ru.alsatia.reception.map.search.pagination.masters;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ServerPaginationSearchMaster_MembersInjector<Container, Item> implements MembersInjector<ServerPaginationSearchMaster<Container, Item>> {
  private final Provider<ApiService> apiProvider;

  public ServerPaginationSearchMaster_MembersInjector(Provider<ApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static <Container, Item> MembersInjector<ServerPaginationSearchMaster<Container, Item>> create(
      Provider<ApiService> apiProvider) {
    return new ServerPaginationSearchMaster_MembersInjector<Container, Item>(apiProvider);
  }

  @Override
  public void injectMembers(ServerPaginationSearchMaster<Container, Item> instance) {
    injectApi(instance, apiProvider.get());
  }

  // Static so the injectors of subclasses reuse it; it assigns the field directly, so api must
  // stay non-private and visible from this package.
  public static <Container, Item> void injectApi(ServerPaginationSearchMaster<Container, Item> instance,
      ApiService api) {
    instance.api = api;
  }
}
