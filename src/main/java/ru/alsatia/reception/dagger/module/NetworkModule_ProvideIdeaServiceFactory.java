/*
 * Produces IdeaService by giving NetworkModule.provideIdeaService the Retrofit that
 * retrofitProvider returns. Each get() repeats the lookup and the module call, with no caching in
 * this class.
 */
package ru.alsatia.reception.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alsatia.reception.network.services.IdeaService;

public final class NetworkModule_ProvideIdeaServiceFactory implements Factory<IdeaService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideIdeaServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public IdeaService get() {
    // checkNotNull guarantees a non-null IdeaService or a NullPointerException with the text
    // below.
    return Preconditions.checkNotNull(
        module.provideIdeaService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IdeaService> create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideIdeaServiceFactory(module, retrofitProvider);
  }
}
