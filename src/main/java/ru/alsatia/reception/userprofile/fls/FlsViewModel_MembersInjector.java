/*
 * Fills the injectable fields of an FlsViewModel from three providers held since construction: the
 * application context, FlsService and FlsManager. injectMembers takes one value from each provider
 * per call and assigns it. The static inject methods let a caller set a single field with a value
 * it already has.
 */
package ru.alsatia.reception.userprofile.fls;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.services.FlsService;
import ru.alsatia.reception.userprofile.fls.managers.FlsManager;

public final class FlsViewModel_MembersInjector implements MembersInjector<FlsViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<FlsService> flsServiceProvider;

  private final Provider<FlsManager> flsManagerProvider;

  public FlsViewModel_MembersInjector(
      Provider<Context> applicationContextProvider,
      Provider<FlsService> flsServiceProvider,
      Provider<FlsManager> flsManagerProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.flsServiceProvider = flsServiceProvider;
    this.flsManagerProvider = flsManagerProvider;
  }

  public static MembersInjector<FlsViewModel> create(
      Provider<Context> applicationContextProvider,
      Provider<FlsService> flsServiceProvider,
      Provider<FlsManager> flsManagerProvider) {
    return new FlsViewModel_MembersInjector(applicationContextProvider, flsServiceProvider, flsManagerProvider);
  }

  @Override
  public void injectMembers(FlsViewModel instance) {
    // The application context is set through BaseViewModel_MembersInjector rather than a method
    // here, and it is assigned first, before the two Fls fields.
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectFlsService(instance, flsServiceProvider.get());
    injectFlsManager(instance, flsManagerProvider.get());
  }

  public static void injectFlsService(FlsViewModel instance, FlsService flsService) {
    instance.flsService = flsService;
  }

  public static void injectFlsManager(FlsViewModel instance, FlsManager flsManager) {
    instance.flsManager = flsManager;
  }
}
