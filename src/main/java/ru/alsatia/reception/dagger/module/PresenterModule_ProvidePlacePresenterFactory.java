/*
 * Produces a PlacePresenter by passing a Context and an ApiService, read from two providers, to
 * PresenterModule.providePlacePresenter. The providers are read on each get call rather than at
 * construction, so each call sees the values current at that time.
 */
package ru.alsatia.reception.dagger.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alsatia.reception.createmessage.classifier.place.presenters.PlacePresenter;
import ru.alsatia.reception.network.services.ApiService;

public final class PresenterModule_ProvidePlacePresenterFactory implements Factory<PlacePresenter> {
  private final PresenterModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiService> apiProvider;

  public PresenterModule_ProvidePlacePresenterFactory(
      PresenterModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public PlacePresenter get() {
    // Arguments are evaluated in order, Context first. A null presenter from the module is
    // rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.providePlacePresenter(contextProvider.get(), apiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlacePresenter> create(
      PresenterModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiProvider) {
    // Static shortcut for the constructor with the same three arguments.
    return new PresenterModule_ProvidePlacePresenterFactory(module, contextProvider, apiProvider);
  }
}
