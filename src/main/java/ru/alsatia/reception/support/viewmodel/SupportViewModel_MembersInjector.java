/*
 * Dagger members injector for SupportViewModel that fills the application context and the tools
 * and sessionStorage fields. injectMembers gets one value from each of the three stored providers
 * per call and assigns them in that order. The context goes through the base view model's
 * injector, so the base field is set before the subclass ones. create and the constructor only
 * hold the providers. injectTools and injectSessionStorage are static, so a single field can be
 * assigned on its own.
 */
package ru.alsatia.reception.support.viewmodel;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.network.services.ToolsService;

public final class SupportViewModel_MembersInjector implements MembersInjector<SupportViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<ToolsService> toolsProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  public SupportViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<ToolsService> toolsProvider, Provider<SessionStorage> sessionStorageProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.toolsProvider = toolsProvider;
    this.sessionStorageProvider = sessionStorageProvider;
  }

  public static MembersInjector<SupportViewModel> create(
      Provider<Context> applicationContextProvider, Provider<ToolsService> toolsProvider,
      Provider<SessionStorage> sessionStorageProvider) {
    return new SupportViewModel_MembersInjector(applicationContextProvider, toolsProvider, sessionStorageProvider);
  }

  @Override
  public void injectMembers(SupportViewModel instance) {
    // Each get() call happens at injection time, so the providers' scoping decides whether
    // instances are shared between view models.
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectTools(instance, toolsProvider.get());
    injectSessionStorage(instance, sessionStorageProvider.get());
  }

  public static void injectTools(SupportViewModel instance, ToolsService tools) {
    instance.tools = tools;
  }

  public static void injectSessionStorage(SupportViewModel instance,
      SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }
}
