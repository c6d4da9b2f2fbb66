/*
 * Dagger members injector for SubscriptionsViewModel. Each injectMembers call pulls a value from
 * both stored providers. It assigns the application context first, through the base view model's
 * injector, and then the subscriptions field. Construction and create only keep the providers, so
 * nothing is resolved until injection. injectSubscriptions is public and static, so that one field
 * can be set without an injector instance.
 */
package ru.alsatia.reception.subscriptions;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.base.mvvm.BaseViewModel_MembersInjector;
import ru.alsatia.reception.network.services.SubscriptionsService;

public final class SubscriptionsViewModel_MembersInjector implements MembersInjector<SubscriptionsViewModel> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<SubscriptionsService> subscriptionsProvider;

  public SubscriptionsViewModel_MembersInjector(Provider<Context> applicationContextProvider,
      Provider<SubscriptionsService> subscriptionsProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.subscriptionsProvider = subscriptionsProvider;
  }

  public static MembersInjector<SubscriptionsViewModel> create(
      Provider<Context> applicationContextProvider,
      Provider<SubscriptionsService> subscriptionsProvider) {
    return new SubscriptionsViewModel_MembersInjector(applicationContextProvider, subscriptionsProvider);
  }

  @Override
  public void injectMembers(SubscriptionsViewModel instance) {
    BaseViewModel_MembersInjector.injectApplicationContext(instance, applicationContextProvider.get());
    injectSubscriptions(instance, subscriptionsProvider.get());
  }

  public static void injectSubscriptions(SubscriptionsViewModel instance,
      SubscriptionsService subscriptions) {
    instance.subscriptions = subscriptions;
  }
}
