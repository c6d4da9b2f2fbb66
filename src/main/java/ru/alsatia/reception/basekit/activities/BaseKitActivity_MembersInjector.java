/*
 * Fills BaseKitActivity's debugSettingsStorage from a provider; one injector type serves any
 * controller type C, since the field doesn't depend on it.
 */
package ru.alsatia.reception.basekit.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.debug.DebugSettingsStorage;

public final class BaseKitActivity_MembersInjector<C extends ActivityController> implements MembersInjector<BaseKitActivity<C>> {
  private final Provider<DebugSettingsStorage> debugSettingsStorageProvider;

  public BaseKitActivity_MembersInjector(Provider<DebugSettingsStorage> debugSettingsStorageProvider) {
    this.debugSettingsStorageProvider = debugSettingsStorageProvider;
  }

  public static <C extends ActivityController> MembersInjector<BaseKitActivity<C>> create(
      Provider<DebugSettingsStorage> debugSettingsStorageProvider) {
    return new BaseKitActivity_MembersInjector<C>(debugSettingsStorageProvider);
  }

  @Override
  public void injectMembers(BaseKitActivity<C> instance) {
    // Calls get afresh on each call, so every injected activity takes whatever the provider
    // returns at that time.
    injectDebugSettingsStorage(instance, debugSettingsStorageProvider.get());
  }

  /**
   * Static so the assignment can be made without an injector instance; it writes the public field
   * directly.
   */
  public static <C extends ActivityController> void injectDebugSettingsStorage(BaseKitActivity<C> instance,
      DebugSettingsStorage debugSettingsStorage) {
    instance.debugSettingsStorage = debugSettingsStorage;
  }
}
