/*
 * Supplies DebugSettingsStorage to Dagger by delegating to
 * ContextModule.provideDebugSettingsStorage with a Context taken from its provider. The factory
 * keeps no instance, so every get() calls the provider and the module method again.
 */
package ru.alsatia.reception.dagger.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alsatia.reception.debug.DebugSettingsStorage;

public final class ContextModule_ProvideDebugSettingsStorageFactory implements Factory<DebugSettingsStorage> {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  public ContextModule_ProvideDebugSettingsStorageFactory(ContextModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DebugSettingsStorage get() {
    // Preconditions.checkNotNull turns a null result from the module into a NullPointerException
    // carrying this message.
    return Preconditions.checkNotNull(
        module.provideDebugSettingsStorage(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DebugSettingsStorage> create(ContextModule module,
      Provider<Context> contextProvider) {
    return new ContextModule_ProvideDebugSettingsStorageFactory(module, contextProvider);
  }
}
