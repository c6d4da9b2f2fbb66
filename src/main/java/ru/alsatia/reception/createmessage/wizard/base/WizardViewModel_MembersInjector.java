/*
 * Dagger members injector for WizardViewModel. injectMembers fills the application context through
 * BaseViewModel's injector and then fills the soesg field. Each call takes a fresh value from both
 * providers.
 */
package ru.alsatia.reception.createmessage.wizard.base;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.services.SoesgService;

public final class WizardViewModel_MembersInjector implements MembersInjector<WizardViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<SoesgService> soesgProvider;

  public WizardViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<SoesgService> soesgProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.soesgProvider = soesgProvider;
  }

  public static MembersInjector<WizardViewModel> create(
      Provider<Context> applicationContextProvider, Provider<SoesgService> soesgProvider) {
    return new WizardViewModel_MembersInjector(applicationContextProvider, soesgProvider);
  }

  @Override
  public void injectMembers(WizardViewModel instance) {
    // The base-class field is injected first, before the subclass field.
    BaseViewModel_MembersInjector.injectApplicationContext(
        instance, applicationContextProvider.get());
    injectSoesg(instance, soesgProvider.get());
  }

  /**
   * Assigns the field directly, so soesg must be accessible from this package. It can also be
   * called on its own to set only that field.
   */
  public static void injectSoesg(WizardViewModel instance, SoesgService soesg) {
    instance.soesg = soesg;
  }
}
