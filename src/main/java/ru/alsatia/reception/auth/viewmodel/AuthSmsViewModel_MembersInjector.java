/*
 * Fills an AuthSmsViewModel's fields from three providers: the application context through the
 * base view model's injector, then its own AuthService and SessionStorage. Each provider is asked
 * for one value per injectMembers call, and the static setters assign the values directly to the
 * view model's fields.
 */
package ru.alsatia.reception.auth.viewmodel;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.network.services.AuthService;

public final class AuthSmsViewModel_MembersInjector implements MembersInjector<AuthSmsViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<AuthService> authProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  public AuthSmsViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<AuthService> authProvider, Provider<SessionStorage> sessionStorageProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.authProvider = authProvider;
    this.sessionStorageProvider = sessionStorageProvider;
  }

  public static MembersInjector<AuthSmsViewModel> create(
      Provider<Context> applicationContextProvider, Provider<AuthService> authProvider,
      Provider<SessionStorage> sessionStorageProvider) {
    return new AuthSmsViewModel_MembersInjector(applicationContextProvider, authProvider, sessionStorageProvider);
  }

  @Override
  public void injectMembers(AuthSmsViewModel instance) {
    // The base-class context is set before the subclass fields, so both the auth service and
    // session storage are assigned to an instance whose context is already in place.
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectAuth(instance, authProvider.get());
    injectSessionStorage(instance, sessionStorageProvider.get());
  }

  /**
   * Static and free of injector state, so it can be called on its own; it overwrites any service
   * already held.
   */
  public static void injectAuth(AuthSmsViewModel instance, AuthService auth) {
    instance.auth = auth;
  }

  /**
   * Assigns the storage with no null check; a provider returning null leaves the field null.
   */
  public static void injectSessionStorage(AuthSmsViewModel instance,
      SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }
}
