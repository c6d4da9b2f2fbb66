/*
 * Sets the sessionStorage field of a TutorialStepFragment from a provider held by the injector.
 * injectMembers pulls one value per call, and the static injectSessionStorage lets a caller assign
 * an instance it already has.
 */
package ru.alsatia.reception.tutorial.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.network.SessionStorage;

public final class TutorialStepFragment_MembersInjector implements MembersInjector<TutorialStepFragment> {
  private final Provider<SessionStorage> sessionStorageProvider;

  public TutorialStepFragment_MembersInjector(Provider<SessionStorage> sessionStorageProvider) {
    this.sessionStorageProvider = sessionStorageProvider;
  }

  public static MembersInjector<TutorialStepFragment> create(
      Provider<SessionStorage> sessionStorageProvider) {
    return new TutorialStepFragment_MembersInjector(sessionStorageProvider);
  }

  @Override
  public void injectMembers(TutorialStepFragment instance) {
    // get() is called on every injection, so whether fragments share one SessionStorage depends on
    // the provider.
    injectSessionStorage(instance, sessionStorageProvider.get());
  }

  public static void injectSessionStorage(
      TutorialStepFragment instance, SessionStorage sessionStorage) {
    instance.sessionStorage = sessionStorage;
  }
}
