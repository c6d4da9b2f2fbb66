/*
 * Fills the dependency fields of an existing UserProfileViewModel, taking one value from each of
 * four providers that are held since construction. injectMembers first sets the inherited
 * application context through BaseViewModel_MembersInjector. It then assigns profile,
 * userProfileStorage and sessionStorage, in that order, through the public static helpers, which
 * other code can also call to set one field alone.
 */
package ru.alsatia.reception.userprofile.viewmodel;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.SessionStorage;
import ru.alsatia.reception.network.services.ProfileService;

public final class UserProfileViewModel_MembersInjector implements MembersInjector<UserProfileViewModel> {
  /**
   * The providers are asked for values on each injectMembers call, not at construction, so what an
   * instance receives depends on how each provider is bound.
   */
  private final Provider<Context> applicationContextProvider;

  private final Provider<ProfileService> profileProvider;

  private final Provider<UserProfileStorage> userProfileStorageProvider;

  private final Provider<SessionStorage> sessionStorageProvider;

  public UserProfileViewModel_MembersInjector(
      Provider<Context> applicationContextProvider,
      Provider<ProfileService> profileProvider,
      Provider<UserProfileStorage> userProfileStorageProvider,
      Provider<SessionStorage> sessionStorageProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.profileProvider = profileProvider;
    this.userProfileStorageProvider = userProfileStorageProvider;
    this.sessionStorageProvider = sessionStorageProvider;
  }

  /**
   * Static equivalent of the constructor that returns the injector as the Dagger MembersInjector
   * interface.
   */
  public static MembersInjector<UserProfileViewModel> create(
      Provider<Context> applicationContextProvider,
      Provider<ProfileService> profileProvider,
      Provider<UserProfileStorage> userProfileStorageProvider,
      Provider<SessionStorage> sessionStorageProvider) {
    return new UserProfileViewModel_MembersInjector(
        applicationContextProvider,
        profileProvider,
        userProfileStorageProvider,
        sessionStorageProvider);
  }

  @Override
  public void injectMembers(UserProfileViewModel instance) {
    // The superclass field is set first by its own injector, so inherited fields are in place
    // before this class's fields are assigned.
    BaseViewModel_MembersInjector.injectApplicationContext(
        instance, applicationContextProvider.get());
    injectProfile(instance, profileProvider.get());
    injectUserProfileStorage(instance, userProfileStorageProvider.get());
    injectSessionStorage(instance, sessionStorageProvider.get());
  }

  /**
   * Writes the field directly, so the field must not be private.
   */
  public static void injectProfile(UserProfileViewModel instance, ProfileService profile) {
    instance.profile = profile;
  }

  public static void injectUserProfileStorage(
      UserProfileViewModel instance, UserProfileStorage userProfileStorage) {
    instance.userProfileStorage = userProfileStorage;
  }

  public static void injectSessionStorage(
      UserProfileViewModel instance, SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }
}
