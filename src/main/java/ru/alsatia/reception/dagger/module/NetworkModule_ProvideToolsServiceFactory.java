/*
 * Supplies a ToolsService on request by taking the current Retrofit from its provider and passing
 * it to NetworkModule.provideToolsService. The provider is read on every get call, not when the
 * factory is built, so whether instances are reused is up to the provider and the module method.
 */
package ru.alsatia.reception.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import ru.alsatia.reception.network.services.ToolsService;

public final class NetworkModule_ProvideToolsServiceFactory implements Factory<ToolsService> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideToolsServiceFactory(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ToolsService get() {
    // A null from the module method is not passed on: checkNotNull throws a NullPointerException
    // with this message.
    return Preconditions.checkNotNull(
        module.provideToolsService(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ToolsService> create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    // Static shortcut that only wraps the constructor with the same two arguments.
    return new NetworkModule_ProvideToolsServiceFactory(module, retrofitProvider);
  }
}
