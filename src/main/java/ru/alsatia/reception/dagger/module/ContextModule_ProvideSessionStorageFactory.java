/*
 * Dagger factory that produces SessionStorage from ContextModule.provideSessionStorage. On each
 * get() it feeds the module a Context pulled from the provider. The static create method is an
 * alternative to calling the constructor.
 */
package ru.alsatia.reception.dagger.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alsatia.reception.network.SessionStorage;

public final class ContextModule_ProvideSessionStorageFactory implements Factory<SessionStorage> {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  public ContextModule_ProvideSessionStorageFactory(ContextModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionStorage get() {
    // The module must not return null; checkNotNull throws NullPointerException with the message
    // below if it does.
    return Preconditions.checkNotNull(
        module.provideSessionStorage(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SessionStorage> create(ContextModule module,
      Provider<Context> contextProvider) {
    return new ContextModule_ProvideSessionStorageFactory(module, contextProvider);
  }
}
