/*
 * Sets a MainFragment's HTTP logging interceptor and API service from two stored providers. Each
 * injectMembers call takes one value from each provider and passes it to the static setters, which
 * can also be called on their own.
 */
package ru.alsatia.reception.mainpage;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

import ru.alsatia.reception.network.services.ApiService;

public final class MainFragment_MembersInjector implements MembersInjector<MainFragment> {
  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<ApiService> apiProvider;

  public MainFragment_MembersInjector(
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<ApiService> apiProvider) {
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<MainFragment> create(
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<ApiService> apiProvider) {
    return new MainFragment_MembersInjector(loggingInterceptorProvider, apiProvider);
  }

  @Override
  public void injectMembers(MainFragment instance) {
    injectLoggingInterceptor(instance, loggingInterceptorProvider.get());
    injectApi(instance, apiProvider.get());
  }

  public static void injectLoggingInterceptor(
      MainFragment instance, HttpLoggingInterceptor loggingInterceptor) {
    instance.loggingInterceptor = loggingInterceptor;
  }

  public static void injectApi(MainFragment instance, ApiService api) {
    instance.api = api;
  }
}
