/*
 * Produces a SearchPlacePresenter by reading a Context and an ApiService from providers and
 * passing them to PresenterModule.provideSearchPresenter. The factory stores only the module and
 * the two providers. It reads the providers again on every get call, so it caches no presenter.
 */
package ru.alsatia.reception.dagger.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alsatia.reception.createmessage.classifier.search.presenters.SearchPlacePresenter;
import ru.alsatia.reception.network.services.ApiService;

public final class PresenterModule_ProvideSearchPresenterFactory implements Factory<SearchPlacePresenter> {
  private final PresenterModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiService> apiProvider;

  public PresenterModule_ProvideSearchPresenterFactory(
      PresenterModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public SearchPlacePresenter get() {
    // Context is fetched before ApiService. A null from the module method throws a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideSearchPresenter(contextProvider.get(), apiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchPlacePresenter> create(
      PresenterModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiProvider) {
    // Static shortcut that passes the module and both providers to the constructor.
    return new PresenterModule_ProvideSearchPresenterFactory(module, contextProvider, apiProvider);
  }
}
