/*
 * Injects a CategoriesPresenter into a CategoriesFragment for Dagger. Each injectMembers call
 * takes one presenter from the stored Provider and assigns it to the fragment's presenter field.
 * Whether fragments share a presenter therefore depends on the provider. The static
 * injectPresenter assigns an already-obtained presenter directly.
 */
package ru.alsatia.reception.createmessage.classifier.categories.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.createmessage.classifier.categories.presenters.CategoriesPresenter;

public final class CategoriesFragment_MembersInjector implements MembersInjector<CategoriesFragment> {
  private final Provider<CategoriesPresenter> presenterProvider;

  public CategoriesFragment_MembersInjector(
      Provider<CategoriesPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CategoriesFragment> create(
      Provider<CategoriesPresenter> presenterProvider) {
    return new CategoriesFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CategoriesFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(CategoriesFragment instance,
      CategoriesPresenter presenter) {
    instance.presenter = presenter;
  }
}
