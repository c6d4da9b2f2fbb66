/*
 * Sets a SessionInjection's application context and session storage from two providers, in that
 * order. injectMembers takes one value from each provider per call and hands it to a static
 * setter. The setters write straight into the target's fields with no null check, and being static
 * they can be used without an injector instance.
 */
package ru.alsatia.reception.auth;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.SessionStorage;

public final class SessionInjection_MembersInjector implements MembersInjector<SessionInjection> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  public SessionInjection_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<SessionStorage> sessionStorageProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.sessionStorageProvider = sessionStorageProvider;
  }

  public static MembersInjector<SessionInjection> create(
      Provider<Context> applicationContextProvider, Provider<SessionStorage> sessionStorageProvider) {
    return new SessionInjection_MembersInjector(applicationContextProvider, sessionStorageProvider);
  }

  @Override
  public void injectMembers(SessionInjection instance) {
    // The context field is assigned by this class's own setter rather than through a base-class
    // injector, unlike the view model injectors.
    injectApplicationContext(instance, applicationContextProvider.get());
    injectSessionStorage(instance, sessionStorageProvider.get());
  }

  public static void injectApplicationContext(SessionInjection instance,
      Context applicationContext) {
    instance.applicationContext = applicationContext;
  }

  public static void injectSessionStorage(SessionInjection instance,
      SessionStorage sessionStorage) {
    // Replaces any storage already held by the instance; calling injectMembers again swaps in a
    // fresh value from the provider.
    instance.sessionStorage = sessionStorage;
  }
}
