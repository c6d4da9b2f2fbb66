/*
 * Sets a DebugInfoFragment's sessionStorage and debugSettingsStorage fields from two Dagger
 * providers. create builds an injector that holds the providers. injectMembers takes one instance
 * from each provider at call time and assigns it, session storage first. The static inject methods
 * each do a single field assignment and can be called directly with ready values.
 */
package ru.alsatia.reception.debug.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.debug.DebugSettingsStorage;
import ru.alsatia.reception.network.SessionStorage;

public final class DebugInfoFragment_MembersInjector implements MembersInjector<DebugInfoFragment> {
  private final Provider<SessionStorage> sessionStorageProvider;

  private final Provider<DebugSettingsStorage> debugSettingsStorageProvider;

  public DebugInfoFragment_MembersInjector(Provider<SessionStorage> sessionStorageProvider,
      Provider<DebugSettingsStorage> debugSettingsStorageProvider) {
    this.sessionStorageProvider = sessionStorageProvider;
    this.debugSettingsStorageProvider = debugSettingsStorageProvider;
  }

  public static MembersInjector<DebugInfoFragment> create(
      Provider<SessionStorage> sessionStorageProvider,
      Provider<DebugSettingsStorage> debugSettingsStorageProvider) {
    return new DebugInfoFragment_MembersInjector(sessionStorageProvider, debugSettingsStorageProvider);
  }

  @Override
  public void injectMembers(DebugInfoFragment instance) {
    // Each call asks the providers again, so whether fragments share instances depends on how
    // those providers are scoped.
    injectSessionStorage(instance, sessionStorageProvider.get());
    injectDebugSettingsStorage(instance, debugSettingsStorageProvider.get());
  }

  /**
   * This assigns the field directly, so the field must stay visible to this class and not be
   * private.
   */
  public static void injectSessionStorage(DebugInfoFragment instance, SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }

  public static void injectDebugSettingsStorage(DebugInfoFragment instance, DebugSettingsStorage debugSettingsStorage) {
    instance.debugSettingsStorage = debugSettingsStorage;
  }
}
