/*
 * Dagger factory for CityService that hands the Retrofit from its provider to
 * NetworkModule.provideCityService each time get() is called. It keeps no built service of its
 * own.
 */
package ru.alsatia.reception.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alsatia.reception.network.services.CityService;

public final class NetworkModule_ProvideCityServiceFactory implements Factory<CityService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideCityServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CityService get() {
    // A null CityService from the module is turned into a NullPointerException here rather than
    // passed on.
    return Preconditions.checkNotNull(
        module.provideCityService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CityService> create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideCityServiceFactory(module, retrofitProvider);
  }
}
