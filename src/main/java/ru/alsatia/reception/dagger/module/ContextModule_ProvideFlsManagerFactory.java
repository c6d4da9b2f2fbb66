/*
 * Supplies FlsManager to Dagger: get() asks the provider for an FlsService and hands it to
 * ContextModule.provideFlsManager. Nothing is cached here, so each call builds through the module
 * anew.
 */
package ru.alsatia.reception.dagger.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.FlsService;
import ru.alsatia.reception.userprofile.fls.managers.FlsManager;

public final class ContextModule_ProvideFlsManagerFactory implements Factory<FlsManager> {
  private final ContextModule module;

  private final Provider<FlsService> apiProvider;

  public ContextModule_ProvideFlsManagerFactory(ContextModule module,
      Provider<FlsService> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public FlsManager get() {
    // A null FlsManager from the module fails fast with a NullPointerException instead of reaching
    // the caller.
    return Preconditions.checkNotNull(
        module.provideFlsManager(apiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FlsManager> create(ContextModule module,
      Provider<FlsService> apiProvider) {
    return new ContextModule_ProvideFlsManagerFactory(module, apiProvider);
  }
}
