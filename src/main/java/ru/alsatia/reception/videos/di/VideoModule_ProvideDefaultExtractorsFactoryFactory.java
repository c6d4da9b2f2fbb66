/*
 * Supplies a DefaultExtractorsFactory by delegating each get call to
 * VideoModule.provideDefaultExtractorsFactory, which takes no arguments. A null result throws a
 * NullPointerException carrying the message below instead of being returned.
 */
package ru.alsatia.reception.videos.di;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoModule_ProvideDefaultExtractorsFactoryFactory
    implements Factory<DefaultExtractorsFactory> {
  private final VideoModule module;

  public VideoModule_ProvideDefaultExtractorsFactoryFactory(VideoModule module) {
    this.module = module;
  }

  @Override
  public DefaultExtractorsFactory get() {
    return
        Preconditions.checkNotNull(
            module.provideDefaultExtractorsFactory(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor, typed as Factory.
   */
  public static Factory<DefaultExtractorsFactory> create(VideoModule module) {
    return new VideoModule_ProvideDefaultExtractorsFactoryFactory(module);
  }
}
