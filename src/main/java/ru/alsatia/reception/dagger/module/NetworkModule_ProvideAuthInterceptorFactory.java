/*
 * Builds AuthInterceptor for Dagger from three dependencies: an application Context,
 * SessionStorage and DebugSettingsStorage. Each comes from its own provider and is passed to
 * NetworkModule.provideAuthInterceptor. The factory holds only the module and providers, so every
 * get() reaches the module again. create and the constructor take the same four arguments in the
 * same order.
 */
package ru.alsatia.reception.dagger.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alsatia.reception.debug.DebugSettingsStorage;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.network.interceptors.AuthInterceptor;

public final class NetworkModule_ProvideAuthInterceptorFactory implements Factory<AuthInterceptor> {
  private final NetworkModule module;

  private final Provider<Context> applicationContextProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  private final Provider<DebugSettingsStorage> debugSettingsStorageProvider;

  public NetworkModule_ProvideAuthInterceptorFactory(NetworkModule module,
      Provider<Context> applicationContextProvider,
      Provider<SessionStorage> sessionStorageProvider,
      Provider<DebugSettingsStorage> debugSettingsStorageProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
    this.sessionStorageProvider = sessionStorageProvider;
    this.debugSettingsStorageProvider = debugSettingsStorageProvider;
  }

  @Override
  public AuthInterceptor get() {
    // The providers are queried left to right on every get(), context first and debug settings
    // last. A null interceptor from the module throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideAuthInterceptor(applicationContextProvider.get(), sessionStorageProvider.get(), debugSettingsStorageProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthInterceptor> create(NetworkModule module,
      Provider<Context> applicationContextProvider,
      Provider<SessionStorage> sessionStorageProvider,
      Provider<DebugSettingsStorage> debugSettingsStorageProvider) {
    return new NetworkModule_ProvideAuthInterceptorFactory(module, applicationContextProvider, sessionStorageProvider, debugSettingsStorageProvider);
  }
}
