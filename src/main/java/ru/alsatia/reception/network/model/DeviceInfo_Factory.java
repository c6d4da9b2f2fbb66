/*
 * Builds DeviceInfo objects for Dagger: each get() call asks the stored provider for a
 * SessionStorage and wraps it in a new DeviceInfo, so this factory keeps no instance between
 * calls.
 */
package ru.alsatia.reception.network.model;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.alsatia.reception.network.SessionStorage;

public final class DeviceInfo_Factory implements Factory<DeviceInfo> {
  private final Provider<SessionStorage> sessionStorageProvider;

  public DeviceInfo_Factory(Provider<SessionStorage> sessionStorageProvider) {
    this.sessionStorageProvider = sessionStorageProvider;
  }

  @Override
  public DeviceInfo get() {
    return new DeviceInfo(sessionStorageProvider.get());
  }

  public static Factory<DeviceInfo> create(Provider<SessionStorage> sessionStorageProvider) {
    return new DeviceInfo_Factory(sessionStorageProvider);
  }
}
