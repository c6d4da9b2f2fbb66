/*
 * Dagger members injector that fills an IssueDetailsViewModel's fields: each injectMembers call
 * takes one value from each provider, setting the application context through the base view
 * model's injector first and then the SoesgService field.
 */
package ru.alsatia.reception.mymessages.details;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.services.SoesgService;

public final class IssueDetailsViewModel_MembersInjector implements MembersInjector<IssueDetailsViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<SoesgService> soesgProvider;

  public IssueDetailsViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<SoesgService> soesgProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.soesgProvider = soesgProvider;
  }

  public static MembersInjector<IssueDetailsViewModel> create(
      Provider<Context> applicationContextProvider, Provider<SoesgService> soesgProvider) {
    return new IssueDetailsViewModel_MembersInjector(applicationContextProvider, soesgProvider);
  }

  @Override
  public void injectMembers(IssueDetailsViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectSoesg(instance, soesgProvider.get());
  }

  /**
   * Callable without an injector instance; writes the package-visible soesg field exactly as
   * given, with no null check.
   */
  public static void injectSoesg(IssueDetailsViewModel instance, SoesgService soesg) {
    instance.soesg = soesg;
  }
}
