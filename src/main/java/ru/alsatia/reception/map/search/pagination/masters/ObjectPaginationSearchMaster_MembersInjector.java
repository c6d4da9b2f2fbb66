/*
 * Dagger members injector that gives an ObjectPaginationSearchMaster its ApiService. The field
 * belongs to ServerPaginationSearchMaster, so the write goes through that class's static
 * injectApi, and each injectMembers call takes a value from the provider anew.
 */
package ru.alsatia.reception.map.search.pagination.masters;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ObjectPaginationSearchMaster_MembersInjector implements MembersInjector<ObjectPaginationSearchMaster> {
  private final Provider<ApiService> apiProvider;

  public ObjectPaginationSearchMaster_MembersInjector(Provider<ApiService> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<ObjectPaginationSearchMaster> create(
      Provider<ApiService> apiProvider) {
    return new ObjectPaginationSearchMaster_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(ObjectPaginationSearchMaster instance) {
    ServerPaginationSearchMaster_MembersInjector.injectApi(instance, apiProvider.get());
  }
}
