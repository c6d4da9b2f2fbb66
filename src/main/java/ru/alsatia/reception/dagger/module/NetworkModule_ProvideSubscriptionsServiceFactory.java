/*
 * Produces SubscriptionsService for Dagger through NetworkModule.provideSubscriptionsService,
 * given a Retrofit taken from retrofitProvider. Each get() repeats the provider call and the
 * module call, since nothing is cached here.
 */
package ru.alsatia.reception.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alsatia.reception.network.services.SubscriptionsService;

public final class NetworkModule_ProvideSubscriptionsServiceFactory implements Factory<SubscriptionsService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideSubscriptionsServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SubscriptionsService get() {
    // If the module returns null, checkNotNull throws NullPointerException with this message, so
    // get() never yields null.
    return Preconditions.checkNotNull(
        module.provideSubscriptionsService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SubscriptionsService> create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideSubscriptionsServiceFactory(module, retrofitProvider);
  }
}
