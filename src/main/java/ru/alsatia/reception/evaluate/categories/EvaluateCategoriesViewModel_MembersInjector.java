/*
 * Dagger members injector for EvaluateCategoriesViewModel. It holds providers for the application
 * context and a CityService. injectMembers takes a value from each provider and assigns it to the
 * instance: first the base view-model field, through the base class's injector, then the city
 * field.
 */
package ru.alsatia.reception.evaluate.categories;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.services.CityService;

public final class EvaluateCategoriesViewModel_MembersInjector
    implements MembersInjector<EvaluateCategoriesViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<CityService> cityProvider;

  public EvaluateCategoriesViewModel_MembersInjector(
      Provider<Context> applicationContextProvider, Provider<CityService> cityProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.cityProvider = cityProvider;
  }

  public static MembersInjector<EvaluateCategoriesViewModel> create(
      Provider<Context> applicationContextProvider, Provider<CityService> cityProvider) {
    return new EvaluateCategoriesViewModel_MembersInjector(applicationContextProvider, cityProvider);
  }

  @Override
  public void injectMembers(EvaluateCategoriesViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectCity(instance, cityProvider.get());
  }

  /**
   * Assigns the field directly, so city must not be private in EvaluateCategoriesViewModel.
   */
  public static void injectCity(EvaluateCategoriesViewModel instance, CityService city) {
    instance.city = city;
  }
}
