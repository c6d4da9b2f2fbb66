/*
 * Fills the injectable fields of an AddressesViewModel from two providers: the application context
 * is set through the base view model's injector, then the CityService is assigned to the view
 * model's own field.
 */
package ru.alsatia.reception.addresses.viewmodels;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.services.CityService;

public final class AddressesViewModel_MembersInjector implements MembersInjector<AddressesViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<CityService> cityProvider;

  public AddressesViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<CityService> cityProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.cityProvider = cityProvider;
  }

  public static MembersInjector<AddressesViewModel> create(
      Provider<Context> applicationContextProvider, Provider<CityService> cityProvider) {
    return new AddressesViewModel_MembersInjector(applicationContextProvider, cityProvider);
  }

  @Override
  public void injectMembers(AddressesViewModel instance) {
    // Base-class members are set before the subclass's own field, and each provider is asked for
    // one value per injectMembers call, so whether instances are shared depends on that provider.
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectCity(instance, cityProvider.get());
  }

  /**
   * Being static, this setter can be called without an injector instance, just as the base
   * injector's setter is called above; it assigns the field directly with no null check.
   */
  public static void injectCity(AddressesViewModel instance, CityService city) {
    instance.city = city;
  }
}
