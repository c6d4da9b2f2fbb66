/*
 * Puts a Context into a BaseViewModel's applicationContext field. injectMembers takes one from the
 * provider on each call and passes it to the static injectApplicationContext, which can also be
 * called directly with a chosen Context.
 */
package ru.alsatia.reception.base.mvvm;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseViewModel_MembersInjector implements MembersInjector<BaseViewModel> {
  /**
   * Asked again on each injectMembers call.
   */
  private final Provider<Context> applicationContextProvider;

  public BaseViewModel_MembersInjector(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  public static MembersInjector<BaseViewModel> create(Provider<Context> applicationContextProvider) {
    return new BaseViewModel_MembersInjector(applicationContextProvider);
  }

  @Override
  public void injectMembers(BaseViewModel instance) {
    injectApplicationContext(instance, applicationContextProvider.get());
  }

  public static void injectApplicationContext(BaseViewModel instance, Context applicationContext) {
    instance.applicationContext = applicationContext;
  }
}
