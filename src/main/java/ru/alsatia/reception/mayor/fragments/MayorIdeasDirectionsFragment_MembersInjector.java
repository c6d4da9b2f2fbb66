/*
 * Fills a MayorIdeasDirectionsFragment's only injected field, presenter. The value comes from
 * presenterProvider, which is asked once per injectMembers call.
 */
package ru.alsatia.reception.mayor.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.mayor.mvp.presenters.DirectionListPresenter;

public final class MayorIdeasDirectionsFragment_MembersInjector implements MembersInjector<MayorIdeasDirectionsFragment> {
  private final Provider<DirectionListPresenter> presenterProvider;

  public MayorIdeasDirectionsFragment_MembersInjector(
      Provider<DirectionListPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory that wraps the constructor around the same provider.
   */
  public static MembersInjector<MayorIdeasDirectionsFragment> create(
      Provider<DirectionListPresenter> presenterProvider) {
    return new MayorIdeasDirectionsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MayorIdeasDirectionsFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Static setter that works without an injector instance, writing the package-visible field
   * directly.
   */
  public static void injectPresenter(MayorIdeasDirectionsFragment instance,
      DirectionListPresenter presenter) {
    instance.presenter = presenter;
  }
}
