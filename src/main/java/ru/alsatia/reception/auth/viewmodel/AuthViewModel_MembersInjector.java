/*
 * Fills an AuthViewModel's fields from four providers: the application context through the base
 * view model's injector, then its own AuthService, SessionStorage and UserProfileStorage in that
 * order. injectMembers asks each provider for exactly one value per call and passes it to a static
 * setter, so the view model ends up holding whatever instances those providers hand out.
 */
package ru.alsatia.reception.auth.viewmodel;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.network.services.AuthService;
import ru.alsatia.reception.userprofile.viewmodel.UserProfileStorage;

public final class AuthViewModel_MembersInjector implements MembersInjector<AuthViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<AuthService> authProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  private final Provider<UserProfileStorage> userProfileStorageProvider;

  public AuthViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<AuthService> authProvider, Provider<SessionStorage> sessionStorageProvider,
      Provider<UserProfileStorage> userProfileStorageProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.authProvider = authProvider;
    this.sessionStorageProvider = sessionStorageProvider;
    this.userProfileStorageProvider = userProfileStorageProvider;
  }

  public static MembersInjector<AuthViewModel> create(
      Provider<Context> applicationContextProvider, Provider<AuthService> authProvider,
      Provider<SessionStorage> sessionStorageProvider,
      Provider<UserProfileStorage> userProfileStorageProvider) {
    return new AuthViewModel_MembersInjector(applicationContextProvider, authProvider, sessionStorageProvider, userProfileStorageProvider);
  }

  @Override
  public void injectMembers(AuthViewModel instance) {
    // The inherited context comes first; the three own fields follow in the order the providers
    // were passed to the constructor.
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectAuth(instance, authProvider.get());
    injectSessionStorage(instance, sessionStorageProvider.get());
    injectUserProfileStorage(instance, userProfileStorageProvider.get());
  }

  /**
   * Static setter usable without an injector instance; it writes the field directly and replaces
   * any service already set.
   */
  public static void injectAuth(AuthViewModel instance, AuthService auth) {
    instance.auth = auth;
  }

  /**
   * Overwrites the current storage with no null check.
   */
  public static void injectSessionStorage(AuthViewModel instance,
      SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }

  /**
   * Same pattern as the setters above: a direct field write, so calling injectMembers again
   * replaces the stored profile storage with a new value from its provider.
   */
  public static void injectUserProfileStorage(AuthViewModel instance,
      UserProfileStorage userProfileStorage) {
    instance.userProfileStorage = userProfileStorage;
  }
}
