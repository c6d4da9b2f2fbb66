/*
 * Dagger members injector for RegionsViewModel that fills three fields after the view model is
 * built. injectMembers fetches one value from each stored provider per call and assigns them in a
 * fixed order: the application context from the base view model, then city, then idea. The static
 * per-field setters can be called on their own. create and the constructor only store the
 * providers.
 */
package ru.alsatia.reception.regions;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.services.CityService;
import ru.alsatia.reception.network.services.IdeaService;

public final class RegionsViewModel_MembersInjector implements MembersInjector<RegionsViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<CityService> cityProvider;

  private final Provider<IdeaService> ideaProvider;

  public RegionsViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<CityService> cityProvider, Provider<IdeaService> ideaProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.cityProvider = cityProvider;
    this.ideaProvider = ideaProvider;
  }

  public static MembersInjector<RegionsViewModel> create(
      Provider<Context> applicationContextProvider, Provider<CityService> cityProvider,
      Provider<IdeaService> ideaProvider) {
    return new RegionsViewModel_MembersInjector(applicationContextProvider, cityProvider, ideaProvider);
  }

  @Override
  public void injectMembers(RegionsViewModel instance) {
    // The context field is set through the base view model's injector rather than directly, and
    // before the subclass fields.
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectCity(instance, cityProvider.get());
    injectIdea(instance, ideaProvider.get());
  }

  public static void injectCity(RegionsViewModel instance, CityService city) {
    instance.city = city;
  }

  public static void injectIdea(RegionsViewModel instance, IdeaService idea) {
    instance.idea = idea;
  }
}
