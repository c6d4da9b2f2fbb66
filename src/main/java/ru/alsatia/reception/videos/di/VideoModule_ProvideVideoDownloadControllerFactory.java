/*
 * Supplies an AdvertVideoDownloadController by passing a context from the provider to
 * VideoModule.provideVideoDownloadController each time get is called. A null return is rejected
 * with a NullPointerException.
 */
package ru.alsatia.reception.videos.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alsatia.reception.videos.download.AdvertVideoDownloadController;

public final class VideoModule_ProvideVideoDownloadControllerFactory implements Factory<AdvertVideoDownloadController> {
  private final VideoModule module;

  /**
   * Read in get, not in the constructor, so a context is fetched only when a controller is
   * requested.
   */
  private final Provider<Context> contextProvider;

  public VideoModule_ProvideVideoDownloadControllerFactory(
      VideoModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AdvertVideoDownloadController get() {
    return
        Preconditions.checkNotNull(
            module.provideVideoDownloadController(contextProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form of the constructor.
   */
  public static Factory<AdvertVideoDownloadController> create(
      VideoModule module, Provider<Context> contextProvider) {
    return new VideoModule_ProvideVideoDownloadControllerFactory(module, contextProvider);
  }
}
