/*
 * Supplies a CategoriesPresenter by reading a Context and an ApiService from their providers and
 * passing both to PresenterModule.provideCategoriesPresenter. The providers are read on each get
 * call and not at construction, so the factory can be built before those values are available.
 * Each call returns whatever the module method returns at that moment.
 */
package ru.alsatia.reception.dagger.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.alsatia.reception.createmessage.classifier.categories.presenters.CategoriesPresenter;
import ru.alsatia.reception.network.services.ApiService;

public final class PresenterModule_ProvideCategoriesPresenterFactory implements Factory<CategoriesPresenter> {
  private final PresenterModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApiService> apiProvider;

  public PresenterModule_ProvideCategoriesPresenterFactory(
      PresenterModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public CategoriesPresenter get() {
    // Java evaluates arguments left to right, so the Context is fetched before the ApiService. A
    // null presenter throws a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideCategoriesPresenter(contextProvider.get(), apiProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CategoriesPresenter> create(
      PresenterModule module,
      Provider<Context> contextProvider,
      Provider<ApiService> apiProvider) {
    // Static shortcut that forwards all three arguments to the constructor unchanged.
    return new PresenterModule_ProvideCategoriesPresenterFactory(module, contextProvider, apiProvider);
  }
}
