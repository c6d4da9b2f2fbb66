/*
 * Produces UserProfileStorage for Dagger. Each get() fetches a Context from contextProvider and
 * passes it to ContextModule.provideUserProfileStorage, holding no result between calls.
 */
package ru.alsatia.reception.dagger.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alsatia.reception.userprofile.viewmodel.UserProfileStorage;

public final class ContextModule_ProvideUserProfileStorageFactory implements Factory<UserProfileStorage> {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  public ContextModule_ProvideUserProfileStorageFactory(ContextModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserProfileStorage get() {
    // Null from the module is rejected here with a NullPointerException, so callers of get() never
    // receive null.
    return Preconditions.checkNotNull(
        module.provideUserProfileStorage(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserProfileStorage> create(ContextModule module,
      Provider<Context> contextProvider) {
    return new ContextModule_ProvideUserProfileStorageFactory(module, contextProvider);
  }
}
