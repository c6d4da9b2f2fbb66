/*
 * Fills ObjectListFragment's api field: each injectMembers call takes one ApiService from the
 * provider and assigns it through injectApi.
 */
package ru.alsatia.reception.map.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

public final class ObjectListFragment_MembersInjector implements MembersInjector<ObjectListFragment> {
    private final Provider<ApiService> apiProvider;

    public ObjectListFragment_MembersInjector(Provider<ApiService> apiProvider) {
        this.apiProvider = apiProvider;
    }

    public static MembersInjector<ObjectListFragment> create(Provider<ApiService> apiProvider) {
        return new ObjectListFragment_MembersInjector(apiProvider);
    }

    @Override
    public void injectMembers(ObjectListFragment instance) {
        injectApi(instance, apiProvider.get());
    }

    public static void injectApi(ObjectListFragment instance, ApiService api) {
        // Assigns the field directly, so api must stay non-private in the fragment.
        instance.api = api;
    }
}
