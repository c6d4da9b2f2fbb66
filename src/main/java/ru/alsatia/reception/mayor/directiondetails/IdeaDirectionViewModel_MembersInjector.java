/*
 * Fills an IdeaDirectionViewModel's injected fields from two providers. The application context
 * goes through the base view model's injector, and the IdeaService is written directly into
 * ideaService. Both providers are asked on every injectMembers call, so what each call receives
 * depends on how those providers are scoped.
 */
package ru.alsatia.reception.mayor.directiondetails;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.services.IdeaService;

public final class IdeaDirectionViewModel_MembersInjector implements MembersInjector<IdeaDirectionViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<IdeaService> ideaServiceProvider;

  public IdeaDirectionViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<IdeaService> ideaServiceProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.ideaServiceProvider = ideaServiceProvider;
  }

  /**
   * Static factory that does the same as the constructor, for callers that want a MembersInjector.
   */
  public static MembersInjector<IdeaDirectionViewModel> create(
      Provider<Context> applicationContextProvider, Provider<IdeaService> ideaServiceProvider) {
    return new IdeaDirectionViewModel_MembersInjector(applicationContextProvider, ideaServiceProvider);
  }

  @Override
  public void injectMembers(IdeaDirectionViewModel instance) {
    // The base-class field is set before the subclass's own field.
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectIdeaService(instance, ideaServiceProvider.get());
  }

  /**
   * Static, so a caller can set the field without an injector instance; the field must be visible
   * from this package.
   */
  public static void injectIdeaService(IdeaDirectionViewModel instance, IdeaService ideaService) {
    instance.ideaService = ideaService;
  }
}
