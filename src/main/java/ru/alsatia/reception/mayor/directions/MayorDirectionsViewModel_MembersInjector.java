/*
 * Injects a MayorDirectionsViewModel. The application context is set through
 * BaseViewModel_MembersInjector, and the IdeaService from ideaProvider is stored in the view
 * model's idea field. Each injectMembers call asks each provider exactly once.
 */
package ru.alsatia.reception.mayor.directions;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.services.IdeaService;

public final class MayorDirectionsViewModel_MembersInjector implements MembersInjector<MayorDirectionsViewModel> {
  private final Provider<Context> applicationContextProvider;

  /**
   * Supplies the value stored in the view model's idea field.
   */
  private final Provider<IdeaService> ideaProvider;

  public MayorDirectionsViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<IdeaService> ideaProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.ideaProvider = ideaProvider;
  }

  public static MembersInjector<MayorDirectionsViewModel> create(
      Provider<Context> applicationContextProvider, Provider<IdeaService> ideaProvider) {
    return new MayorDirectionsViewModel_MembersInjector(applicationContextProvider, ideaProvider);
  }

  @Override
  public void injectMembers(MayorDirectionsViewModel instance) {
    // The inherited context field is filled before the subclass field.
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectIdea(instance, ideaProvider.get());
  }

  /**
   * Writes the field directly, so idea has to be non-private and in the same package.
   */
  public static void injectIdea(MayorDirectionsViewModel instance, IdeaService idea) {
    instance.idea = idea;
  }
}
