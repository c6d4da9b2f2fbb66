/*
 * Sets the presenter field of an InfoPageFragment. injectMembers asks the provider for a presenter
 * on each call and writes it through the static injectPresenter, which can also be called directly
 * with a presenter already at hand.
 */
package ru.alsatia.reception.infopages.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.infopages.presenters.InfoPagePresenter;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class InfoPageFragment_MembersInjector implements MembersInjector<InfoPageFragment> {
  private final Provider<InfoPagePresenter> presenterProvider;

  public InfoPageFragment_MembersInjector(Provider<InfoPagePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<InfoPageFragment> create(
      Provider<InfoPagePresenter> presenterProvider) {
    return new InfoPageFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(InfoPageFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(InfoPageFragment instance, InfoPagePresenter presenter) {
    instance.presenter = presenter;
  }
}
