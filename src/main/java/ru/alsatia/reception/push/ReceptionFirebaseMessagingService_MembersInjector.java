/*
 * Dagger members injector for ReceptionFirebaseMessagingService. injectMembers asks each stored
 * provider for one value per call and writes the values into the service's storage and api fields,
 * storage first. The static injectStorage and injectApi setters are public, so other generated
 * code can assign a single field without building an injector. create and the constructor only
 * keep the two providers, so nothing is fetched until injectMembers runs.
 */
package ru.alsatia.reception.push;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.network.services.ApiService;

public final class ReceptionFirebaseMessagingService_MembersInjector implements MembersInjector<ReceptionFirebaseMessagingService> {
  private final Provider<SessionStorage> storageProvider;

  private final Provider<ApiService> apiProvider;

  public ReceptionFirebaseMessagingService_MembersInjector(
      Provider<SessionStorage> storageProvider, Provider<ApiService> apiProvider) {
    this.storageProvider = storageProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<ReceptionFirebaseMessagingService> create(
      Provider<SessionStorage> storageProvider, Provider<ApiService> apiProvider) {
    return new ReceptionFirebaseMessagingService_MembersInjector(storageProvider, apiProvider);
  }

  @Override
  public void injectMembers(ReceptionFirebaseMessagingService instance) {
    injectStorage(instance, storageProvider.get());
    injectApi(instance, apiProvider.get());
  }

  public static void injectStorage(ReceptionFirebaseMessagingService instance,
      SessionStorage storage) {
    instance.storage = storage;
  }

  public static void injectApi(ReceptionFirebaseMessagingService instance, ApiService api) {
    instance.api = api;
  }
}
