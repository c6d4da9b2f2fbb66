/*
 * Creates FlsService for Dagger through NetworkModule.provideFlsService, using a Retrofit fetched
 * from the provider on each get(). Nothing is stored between calls.
 */
package ru.alsatia.reception.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alsatia.reception.network.services.FlsService;

public final class NetworkModule_ProvideFlsServiceFactory implements Factory<FlsService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideFlsServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public FlsService get() {
    // Throws NullPointerException with this message if the module hands back null.
    return Preconditions.checkNotNull(
        module.provideFlsService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FlsService> create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideFlsServiceFactory(module, retrofitProvider);
  }
}
