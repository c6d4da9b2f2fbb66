/*
 * Dagger member injector for PlaceFragment. injectMembers pulls a PlacePresenter from the provider
 * given at construction or to create, and injectPresenter writes it into the fragment's presenter
 * field. One provider call is made per injection.
 */
package ru.alsatia.reception.createmessage.classifier.place.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.createmessage.classifier.place.presenters.PlacePresenter;

public final class PlaceFragment_MembersInjector implements MembersInjector<PlaceFragment> {
  private final Provider<PlacePresenter> presenterProvider;

  public PlaceFragment_MembersInjector(Provider<PlacePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PlaceFragment> create(Provider<PlacePresenter> presenterProvider) {
    return new PlaceFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PlaceFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(PlaceFragment instance, PlacePresenter presenter) {
    instance.presenter = presenter;
  }
}
