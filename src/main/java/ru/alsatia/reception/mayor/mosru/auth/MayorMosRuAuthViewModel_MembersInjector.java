/*
 * Fills the dependencies of a MayorMosRuAuthViewModel: the application context through the base
 * view model's injector, then the idea service and the session storage. Each value is pulled from
 * its provider at the moment injectMembers runs, not when this injector is built. The static
 * inject methods write the view model's fields directly, so they can be called without an injector
 * instance.
 */
package ru.alsatia.reception.mayor.mosru.auth;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.network.services.IdeaService;

public final class MayorMosRuAuthViewModel_MembersInjector
    implements MembersInjector<MayorMosRuAuthViewModel> {
  /**
   * Providers are held instead of values so that each injectMembers call does its own lookup;
   * whether that yields a new or a shared object depends on the provider.
   */
  private final Provider<Context> applicationContextProvider;

  private final Provider<IdeaService> ideaServiceProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  public MayorMosRuAuthViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<IdeaService> ideaServiceProvider,
      Provider<SessionStorage> sessionStorageProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.ideaServiceProvider = ideaServiceProvider;
    this.sessionStorageProvider = sessionStorageProvider;
  }

  public static MembersInjector<MayorMosRuAuthViewModel> create(
      Provider<Context> applicationContextProvider, Provider<IdeaService> ideaServiceProvider,
      Provider<SessionStorage> sessionStorageProvider) {
    return new MayorMosRuAuthViewModel_MembersInjector(applicationContextProvider, ideaServiceProvider, sessionStorageProvider);
  }

  @Override
  public void injectMembers(MayorMosRuAuthViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectIdeaService(instance, ideaServiceProvider.get());
    injectSessionStorage(instance, sessionStorageProvider.get());
  }

  public static void injectIdeaService(MayorMosRuAuthViewModel instance,
      IdeaService ideaService) {
    instance.ideaService = ideaService;
  }

  public static void injectSessionStorage(MayorMosRuAuthViewModel instance,
      SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }
}
