/*
 * Supplies SoesgService by handing a Retrofit from its provider to
 * NetworkModule.provideSoesgService on every get(). This class caches no service instance.
 */
package ru.alsatia.reception.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alsatia.reception.network.services.SoesgService;

public final class NetworkModule_ProvideSoesgServiceFactory implements Factory<SoesgService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideSoesgServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SoesgService get() {
    // Rejects a null service from the module with a NullPointerException carrying the message
    // below.
    return Preconditions.checkNotNull(
        module.provideSoesgService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SoesgService> create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideSoesgServiceFactory(module, retrofitProvider);
  }
}
