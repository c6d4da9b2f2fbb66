/*
 * Supplies AuthService by passing a Retrofit instance from retrofitProvider to
 * NetworkModule.provideAuthService, repeating both calls on every get().
 */
package ru.alsatia.reception.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alsatia.reception.network.services.AuthService;

public final class NetworkModule_ProvideAuthServiceFactory implements Factory<AuthService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideAuthServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthService get() {
    // Guards against a null service: checkNotNull throws NullPointerException with the given
    // message instead of returning null.
    return Preconditions.checkNotNull(
        module.provideAuthService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthService> create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideAuthServiceFactory(module, retrofitProvider);
  }
}
