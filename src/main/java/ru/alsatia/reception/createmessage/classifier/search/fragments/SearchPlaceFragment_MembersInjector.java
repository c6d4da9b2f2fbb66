/*
 * Gives a SearchPlaceFragment its presenter. The injector keeps a Provider of
 * SearchPlacePresenter. On each injectMembers it calls get once and passes the result to
 * injectPresenter, which overwrites the fragment's presenter field. create and the constructor are
 * equivalent ways to build the injector.
 */
package ru.alsatia.reception.createmessage.classifier.search.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.createmessage.classifier.search.presenters.SearchPlacePresenter;

public final class SearchPlaceFragment_MembersInjector implements MembersInjector<SearchPlaceFragment> {
  private final Provider<SearchPlacePresenter> presenterProvider;

  public SearchPlaceFragment_MembersInjector(
      Provider<SearchPlacePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SearchPlaceFragment> create(
      Provider<SearchPlacePresenter> presenterProvider) {
    return new SearchPlaceFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SearchPlaceFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(SearchPlaceFragment instance,
      SearchPlacePresenter presenter) {
    instance.presenter = presenter;
  }
}
