/*
 * Supplies a UiNetworkInterceptor by calling NetworkModule.provideUiNetworkInterceptor, which
 * takes no inputs, on every get call.
 */
package ru.alsatia.reception.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.alsatia.reception.network.interceptors.UiNetworkInterceptor;

public final class NetworkModule_ProvideUiNetworkInterceptorFactory implements Factory<UiNetworkInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideUiNetworkInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public UiNetworkInterceptor get() {
    // A null interceptor from the module is turned into a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(
        module.provideUiNetworkInterceptor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UiNetworkInterceptor> create(NetworkModule module) {
    // Static shortcut for the constructor.
    return new NetworkModule_ProvideUiNetworkInterceptorFactory(module);
  }
}
