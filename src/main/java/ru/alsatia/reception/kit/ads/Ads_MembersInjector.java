/*
 * Sets the sessionStorage field of Ads, either through injectMembers, which asks the provider on
 * each call, or through the static injectSessionStorage with a value already at hand.
 */
package ru.alsatia.reception.kit.ads;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.SessionStorage;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Ads_MembersInjector implements MembersInjector<Ads> {
  private final Provider<SessionStorage> sessionStorageProvider;

  public Ads_MembersInjector(Provider<SessionStorage> sessionStorageProvider) {
    this.sessionStorageProvider = sessionStorageProvider;
  }

  public static MembersInjector<Ads> create(Provider<SessionStorage> sessionStorageProvider) {
    return new Ads_MembersInjector(sessionStorageProvider);
  }

  @Override
  public void injectMembers(Ads instance) {
    injectSessionStorage(instance, sessionStorageProvider.get());
  }

  public static void injectSessionStorage(Ads instance, SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }
}
