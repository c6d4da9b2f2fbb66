/*
 * Dagger members injector for IdeasCreatingViewModel, holding a context provider and an idea
 * service provider. Every injectMembers call asks each provider for a value. It assigns the
 * context through the shared base view model injector, then the idea service through its own
 * static helper.
 */
package ru.alsatia.reception.mayor.newidea;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.services.IdeaService;

public final class IdeasCreatingViewModel_MembersInjector implements MembersInjector<IdeasCreatingViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<IdeaService> ideaServiceProvider;

  public IdeasCreatingViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<IdeaService> ideaServiceProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.ideaServiceProvider = ideaServiceProvider;
  }

  public static MembersInjector<IdeasCreatingViewModel> create(
      Provider<Context> applicationContextProvider, Provider<IdeaService> ideaServiceProvider) {
    return new IdeasCreatingViewModel_MembersInjector(applicationContextProvider, ideaServiceProvider);
  }

  /**
   * The base class field goes first, then the subclass field; the instance must already exist.
   */
  @Override
  public void injectMembers(IdeasCreatingViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectIdeaService(instance, ideaServiceProvider.get());
  }

  /**
   * A static entry point that assigns only the idea service field, which must be visible within
   * the view model's package for this write to compile.
   */
  public static void injectIdeaService(
      IdeasCreatingViewModel instance, IdeaService ideaService) {
    instance.ideaService = ideaService;
  }
}
