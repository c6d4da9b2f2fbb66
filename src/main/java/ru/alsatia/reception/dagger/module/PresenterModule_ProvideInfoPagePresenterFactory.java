/*
 * Produces an InfoPagePresenter by reading a Context and an ApiService from their providers and
 * handing both to PresenterModule.provideInfoPagePresenter. Nothing is cached here: every get call
 * asks both providers and the module again, so a factory can exist before its inputs do.
 */
package ru.alsatia.reception.dagger.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alsatia.reception.infopages.presenters.InfoPagePresenter;
import ru.alsatia.reception.network.services.ApiService;

public final class PresenterModule_ProvideInfoPagePresenterFactory implements Factory<InfoPagePresenter> {
  private final PresenterModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiService> apiProvider;

  public PresenterModule_ProvideInfoPagePresenterFactory(
      PresenterModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public InfoPagePresenter get() {
    // The Context is fetched before the ApiService. If the module returns null, a
    // NullPointerException with this message is thrown instead.
    return Preconditions.checkNotNull(
        module.provideInfoPagePresenter(contextProvider.get(), apiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InfoPagePresenter> create(
      PresenterModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiProvider) {
    // Static shortcut that just calls the constructor.
    return new PresenterModule_ProvideInfoPagePresenterFactory(module, contextProvider, apiProvider);
  }
}
