/*
 * Dagger members injector that fills an IdeaDetailsViewModel's injected fields from two providers.
 * injectMembers first sets the application context through the base view model's injector, then
 * sets the idea service. Each injection asks both providers for a fresh get(), so whether
 * instances are shared depends on how those providers are scoped.
 */
package ru.alsatia.reception.mayor.details;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.services.IdeaService;

public final class IdeaDetailsViewModel_MembersInjector implements MembersInjector<IdeaDetailsViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<IdeaService> ideaServiceProvider;

  public IdeaDetailsViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<IdeaService> ideaServiceProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.ideaServiceProvider = ideaServiceProvider;
  }

  public static MembersInjector<IdeaDetailsViewModel> create(
      Provider<Context> applicationContextProvider, Provider<IdeaService> ideaServiceProvider) {
    return new IdeaDetailsViewModel_MembersInjector(applicationContextProvider, ideaServiceProvider);
  }

  @Override
  public void injectMembers(IdeaDetailsViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectIdeaService(instance, ideaServiceProvider.get());
  }

  /**
   * Static so a component or subclass injector can set just this field; it writes the
   * package-visible field directly with no null check.
   */
  public static void injectIdeaService(IdeaDetailsViewModel instance, IdeaService ideaService) {
    instance.ideaService = ideaService;
  }
}
