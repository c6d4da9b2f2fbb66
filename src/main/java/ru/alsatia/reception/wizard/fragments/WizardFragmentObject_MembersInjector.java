/*
 * Supplies WizardFragmentObject with its ApiService: injectMembers takes an instance from the
 * provider and assigns it to the fragment's api field through injectApi.
 */
package ru.alsatia.reception.wizard.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.services.ApiService;

public final class WizardFragmentObject_MembersInjector implements MembersInjector<WizardFragmentObject> {
    private final Provider<ApiService> apiProvider;

    public WizardFragmentObject_MembersInjector(Provider<ApiService> apiProvider) {
        this.apiProvider = apiProvider;
    }

    public static MembersInjector<WizardFragmentObject> create(Provider<ApiService> apiProvider) {
        return new WizardFragmentObject_MembersInjector(apiProvider);
    }

    @Override
    public void injectMembers(WizardFragmentObject instance) {
        // The provider is asked again on every injection, so whether instances are shared depends
        // on how the provider is bound.
        injectApi(instance, apiProvider.get());
    }

    public static void injectApi(WizardFragmentObject instance, ApiService api) {
        instance.api = api;
    }
}
