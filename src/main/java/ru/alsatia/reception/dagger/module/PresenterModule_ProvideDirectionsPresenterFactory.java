/*
 * Builds a DirectionListPresenter through PresenterModule.provideDirectionsPresenter, feeding it a
 * Context and an ApiService taken from two providers. Both providers are read again on every get
 * call, so the factory holds no presenter and no dependency values of its own. Whether each call
 * yields a new presenter depends on the module method.
 */
package ru.alsatia.reception.dagger.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alsatia.reception.mayor.mvp.presenters.DirectionListPresenter;
import ru.alsatia.reception.network.services.ApiService;

public final class PresenterModule_ProvideDirectionsPresenterFactory implements Factory<DirectionListPresenter> {
  private final PresenterModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiService> apiServiceProvider;

  public PresenterModule_ProvideDirectionsPresenterFactory(
      PresenterModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiServiceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public DirectionListPresenter get() {
    // The Context provider is queried first, then the ApiService provider. A null result from the
    // module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideDirectionsPresenter(contextProvider.get(), apiServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DirectionListPresenter> create(
      PresenterModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiServiceProvider) {
    // Static shortcut equal to calling the constructor with these arguments.
    return new PresenterModule_ProvideDirectionsPresenterFactory(module, contextProvider, apiServiceProvider);
  }
}
