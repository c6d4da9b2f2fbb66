/*
 * Dagger members injector for IdeasProfileViewModel that keeps two providers from its constructor
 * or create. On each injectMembers call it reads both providers. The application context goes in
 * through the base view model's injector, and the idea service through the static helper below.
 */
package ru.alsatia.reception.mayor.profile;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.services.IdeaService;

public final class IdeasProfileViewModel_MembersInjector implements MembersInjector<IdeasProfileViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<IdeaService> ideaServiceProvider;

  public IdeasProfileViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<IdeaService> ideaServiceProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.ideaServiceProvider = ideaServiceProvider;
  }

  public static MembersInjector<IdeasProfileViewModel> create(
      Provider<Context> applicationContextProvider, Provider<IdeaService> ideaServiceProvider) {
    return new IdeasProfileViewModel_MembersInjector(applicationContextProvider, ideaServiceProvider);
  }

  /**
   * Fills the inherited context field before the subclass's idea service field, on an instance
   * that has already been constructed.
   */
  @Override
  public void injectMembers(IdeasProfileViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectIdeaService(instance, ideaServiceProvider.get());
  }

  /**
   * Writes the idea service field directly, so the field cannot be private and this helper must
   * share the view model's package.
   */
  public static void injectIdeaService(
      IdeasProfileViewModel instance, IdeaService ideaService) {
    instance.ideaService = ideaService;
  }
}
