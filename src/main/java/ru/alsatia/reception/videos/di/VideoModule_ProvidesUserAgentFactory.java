/*
 * Dagger factory that gets the user-agent string by calling VideoModule.providesUserAgent with the
 * Context from its provider, and throws instead of handing on a null.
 */
package ru.alsatia.reception.videos.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoModule_ProvidesUserAgentFactory implements Factory<String> {
  private final VideoModule module;

  private final Provider<Context> contextProvider;

  public VideoModule_ProvidesUserAgentFactory(VideoModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    // Each get asks the module again, and nothing is cached here.
    return Preconditions.checkNotNull(
        module.providesUserAgent(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<String> create(VideoModule module,
      Provider<Context> contextProvider) {
    return new VideoModule_ProvidesUserAgentFactory(module, contextProvider);
  }
}
