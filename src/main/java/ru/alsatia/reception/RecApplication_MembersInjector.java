/*
 * Sets the two injected fields of RecApplication from Dagger providers. injectMembers asks each
 * provider for a value on every call and writes debugSettingsStorage, then sessionStorage. The
 * static helpers each write one field and need no instance of this class. create only wraps the
 * constructor.
 */
package ru.alsatia.reception;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.debug.DebugSettingsStorage;
import ru.alsatia.reception.network.SessionStorage;

public final class RecApplication_MembersInjector implements MembersInjector<RecApplication> {
    private final Provider<DebugSettingsStorage> debugSettingsStorageProvider;

    private final Provider<SessionStorage> sessionStorageProvider;

    public RecApplication_MembersInjector(
            Provider<DebugSettingsStorage> debugSettingsStorageProvider,
            Provider<SessionStorage> sessionStorageProvider) {
        this.debugSettingsStorageProvider = debugSettingsStorageProvider;
        this.sessionStorageProvider = sessionStorageProvider;
    }

    public static MembersInjector<RecApplication> create(
            Provider<DebugSettingsStorage> debugSettingsStorageProvider,
            Provider<SessionStorage> sessionStorageProvider) {
        return new RecApplication_MembersInjector(debugSettingsStorageProvider, sessionStorageProvider);
    }

    @Override
    public void injectMembers(RecApplication instance) {
        // get() is called anew on each injection, so an unscoped provider may hand out a fresh
        // object every time.
        injectDebugSettingsStorage(instance, debugSettingsStorageProvider.get());
        injectSessionStorage(instance, sessionStorageProvider.get());
    }

    /**
     * Assigns the public field directly, which requires RecApplication to keep its injected fields
     * non-private.
     */
    public static void injectDebugSettingsStorage(
            RecApplication instance, DebugSettingsStorage debugSettingsStorage) {
        instance.debugSettingsStorage = debugSettingsStorage;
    }

    public static void injectSessionStorage(
            RecApplication instance, SessionStorage sessionStorage) {
        instance.sessionStorage = sessionStorage;
    }
}
