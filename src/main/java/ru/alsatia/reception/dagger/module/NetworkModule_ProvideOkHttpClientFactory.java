/*
 * Assembles OkHttpClient for Dagger by calling NetworkModule.provideOkHttpClient with three
 * interceptors, each drawn from its own provider. They are a UiNetworkInterceptor, an
 * HttpLoggingInterceptor and an AuthInterceptor. The factory keeps no client between calls, so
 * each get() asks the providers and the module again. create mirrors the constructor's argument
 * order.
 */
package ru.alsatia.reception.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import ru.alsatia.reception.network.interceptors.AuthInterceptor;
import ru.alsatia.reception.network.interceptors.UiNetworkInterceptor;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<UiNetworkInterceptor> uiNetworkInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<AuthInterceptor> authInterceptorProvider;

  public NetworkModule_ProvideOkHttpClientFactory(NetworkModule module,
      Provider<UiNetworkInterceptor> uiNetworkInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<AuthInterceptor> authInterceptorProvider) {
    this.module = module;
    this.uiNetworkInterceptorProvider = uiNetworkInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.authInterceptorProvider = authInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Interceptors are fetched in the order ui, logging, auth and passed in that same order. How
    // they are installed on the client is decided by NetworkModule. A null client throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(uiNetworkInterceptorProvider.get(), loggingInterceptorProvider.get(), authInterceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(NetworkModule module,
      Provider<UiNetworkInterceptor> uiNetworkInterceptorProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<AuthInterceptor> authInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(module, uiNetworkInterceptorProvider, loggingInterceptorProvider, authInterceptorProvider);
  }
}
