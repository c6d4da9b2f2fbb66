/*
 * Dagger factory for ProfileService that passes the Retrofit from retrofitProvider to
 * NetworkModule.provideProfileService. Each call to get() fetches the Retrofit and invokes the
 * module anew.
 */
package ru.alsatia.reception.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alsatia.reception.network.services.ProfileService;

public final class NetworkModule_ProvideProfileServiceFactory implements Factory<ProfileService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideProfileServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProfileService get() {
    // A null result from provideProfileService is not returned; checkNotNull throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideProfileService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ProfileService> create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideProfileServiceFactory(module, retrofitProvider);
  }
}
