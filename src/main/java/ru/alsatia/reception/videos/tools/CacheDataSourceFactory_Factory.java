/*
 * Builds a CacheDataSourceFactory on demand from an application Context provider and a
 * DefaultDataSourceFactory provider. create wraps both providers, and each get call constructs a
 * fresh CacheDataSourceFactory, so reusing one instance is up to whoever calls get.
 */
package ru.alsatia.reception.videos.tools;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CacheDataSourceFactory_Factory implements Factory<CacheDataSourceFactory> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<DefaultDataSourceFactory> defaultDataSourceFactoryProvider;

  public CacheDataSourceFactory_Factory(
      Provider<Context> applicationContextProvider,
      Provider<DefaultDataSourceFactory> defaultDataSourceFactoryProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.defaultDataSourceFactoryProvider = defaultDataSourceFactoryProvider;
  }

  /**
   * Both providers are queried on every call, context first, and their results go straight into
   * the constructor.
   */
  @Override
  public CacheDataSourceFactory get() {
    return new CacheDataSourceFactory(
        applicationContextProvider.get(), defaultDataSourceFactoryProvider.get());
  }

  public static Factory<CacheDataSourceFactory> create(
      Provider<Context> applicationContextProvider,
      Provider<DefaultDataSourceFactory> defaultDataSourceFactoryProvider) {
    return new CacheDataSourceFactory_Factory(
        applicationContextProvider, defaultDataSourceFactoryProvider);
  }
}
