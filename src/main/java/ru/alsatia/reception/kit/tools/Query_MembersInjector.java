/*
 * Dagger members injector for Query. Each injectMembers call takes a SessionStorage from the
 * provider and assigns it directly to Query's field, so that field must stay visible to this
 * class.
 */
package ru.alsatia.reception.kit.tools;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.SessionStorage;

@SuppressWarnings("unused")
public final class Query_MembersInjector implements MembersInjector<Query> {
	public Query_MembersInjector(Provider<SessionStorage> sessionStorageProvider) {
		this.sessionStorageProvider = sessionStorageProvider;
	}

	@Override
	public void injectMembers(Query instance) {
		injectSessionStorage(instance, sessionStorageProvider.get());
	}

	private final Provider<SessionStorage> sessionStorageProvider;

	public static MembersInjector<Query> create(Provider<SessionStorage> sessionStorageProvider) {
		return new Query_MembersInjector(sessionStorageProvider);
	}

	public static void injectSessionStorage(Query instance, SessionStorage sessionStorage) {
		instance.sessionStorage = sessionStorage;
	}
}
