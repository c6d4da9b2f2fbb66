/*
 * Dagger members injector for IssuesViewModel: the three providers are stored at construction, and
 * each injectMembers call takes one value from every provider, setting the application context
 * through the base view model's injector first, then the SoesgService and SessionStorage fields.
 */
package ru.alsatia.reception.mymessages.issues.viewmodels;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.network.services.SoesgService;

public final class IssuesViewModel_MembersInjector implements MembersInjector<IssuesViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<SoesgService> soesgProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  public IssuesViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<SoesgService> soesgProvider, Provider<SessionStorage> sessionStorageProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.soesgProvider = soesgProvider;
    this.sessionStorageProvider = sessionStorageProvider;
  }

  public static MembersInjector<IssuesViewModel> create(
      Provider<Context> applicationContextProvider, Provider<SoesgService> soesgProvider,
      Provider<SessionStorage> sessionStorageProvider) {
    return new IssuesViewModel_MembersInjector(applicationContextProvider, soesgProvider, sessionStorageProvider);
  }

  @Override
  public void injectMembers(IssuesViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectSoesg(instance, soesgProvider.get());
    // Each provider is asked once per injectMembers call, so whether the instance gets a shared or
    // a new object depends on how that provider is scoped.
    injectSessionStorage(instance, sessionStorageProvider.get());
  }

  public static void injectSoesg(IssuesViewModel instance, SoesgService soesg) {
    instance.soesg = soesg;
  }

  /**
   * Writes the package-visible sessionStorage field directly with no null check; usable without
   * building an injector.
   */
  public static void injectSessionStorage(IssuesViewModel instance, SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }
}
