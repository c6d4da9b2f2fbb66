/*
 * Injects the debug settings storage into a BaseActivity by passing the provider's value to the
 * static setter in BaseKitActivity_MembersInjector. Each injectMembers call asks the provider
 * again, so whether the value is a fresh object depends on the provider's binding.
 */
package ru.alsatia.reception.kit.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.basekit.activities.BaseKitActivity_MembersInjector;
import ru.alsatia.reception.debug.DebugSettingsStorage;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<DebugSettingsStorage> debugSettingsStorageProvider;

  public BaseActivity_MembersInjector(Provider<DebugSettingsStorage> debugSettingsStorageProvider) {
    this.debugSettingsStorageProvider = debugSettingsStorageProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<DebugSettingsStorage> debugSettingsStorageProvider) {
    return new BaseActivity_MembersInjector(debugSettingsStorageProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    BaseKitActivity_MembersInjector.injectDebugSettingsStorage(instance, debugSettingsStorageProvider.get());
  }
}
