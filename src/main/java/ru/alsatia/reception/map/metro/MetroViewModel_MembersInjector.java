/*
 * Fills the dependencies of an already built MetroViewModel. The base view-model part gets the
 * application context, and the city field gets a CityService. The constructor and create only
 * store the two providers; nothing is looked up until injectMembers runs.
 */
package ru.alsatia.reception.map.metro;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.services.CityService;

public final class MetroViewModel_MembersInjector implements MembersInjector<MetroViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<CityService> cityProvider;

  public MetroViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<CityService> cityProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.cityProvider = cityProvider;
  }

  public static MembersInjector<MetroViewModel> create(Provider<Context> applicationContextProvider,
      Provider<CityService> cityProvider) {
    return new MetroViewModel_MembersInjector(applicationContextProvider, cityProvider);
  }

  @Override
  public void injectMembers(MetroViewModel instance) {
    // The base class's context goes in before the city service. Both values are taken from their
    // providers at this moment, so any scoping the providers apply decides whether instances are
    // shared between view models.
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectCity(instance, cityProvider.get());
  }

  /**
   * Writes the field directly from another class, so MetroViewModel.city must stay visible to this
   * package.
   */
  public static void injectCity(MetroViewModel instance, CityService city) {
    instance.city = city;
  }
}
