/*
 * Dagger members injector that fills an IdeasOwnViewModel's fields from two providers. The
 * constructor or create stores the providers. Each injectMembers call then asks both providers for
 * a value and writes the application context through the base view model's injector before the
 * idea service.
 */
package ru.alsatia.reception.mayor.myideas;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.services.IdeaService;

public final class IdeasOwnViewModel_MembersInjector implements MembersInjector<IdeasOwnViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<IdeaService> ideaServiceProvider;

  public IdeasOwnViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<IdeaService> ideaServiceProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.ideaServiceProvider = ideaServiceProvider;
  }

  public static MembersInjector<IdeasOwnViewModel> create(
      Provider<Context> applicationContextProvider, Provider<IdeaService> ideaServiceProvider) {
    return new IdeasOwnViewModel_MembersInjector(applicationContextProvider, ideaServiceProvider);
  }

  /**
   * Sets the inherited base class field first, then this class's own field, so it needs an already
   * constructed instance.
   */
  @Override
  public void injectMembers(IdeasOwnViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectIdeaService(instance, ideaServiceProvider.get());
  }

  /**
   * Static so other generated code can set the field alone; it writes a non-private field and so
   * only works from the view model's package.
   */
  public static void injectIdeaService(
      IdeasOwnViewModel instance, IdeaService ideaService) {
    instance.ideaService = ideaService;
  }
}
