/*
 * Dagger members injector that sets the api field of a CityPaginationAddressMaster to an
 * ApiService taken from the provider. It writes the field through
 * ServerPaginationSearchMaster_MembersInjector.injectApi, the shared setter for the field the
 * class inherits, and asks the provider again on every injectMembers call.
 */
package ru.alsatia.reception.map.search.pagination.masters;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CityPaginationAddressMaster_MembersInjector implements MembersInjector<CityPaginationAddressMaster> {
  private final Provider<ApiService> apiProvider;

  public CityPaginationAddressMaster_MembersInjector(Provider<ApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<CityPaginationAddressMaster> create(
      Provider<ApiService> apiProvider) {
    return new CityPaginationAddressMaster_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(CityPaginationAddressMaster instance) {
    ServerPaginationSearchMaster_MembersInjector.injectApi(instance, apiProvider.get());
  }
}
