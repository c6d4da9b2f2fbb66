/*
 * Sets the flsManager field of a WizardFragmentAttributes from a provider. create builds the
 * injector around the provider. Each injectMembers call fetches a value and passes it to the
 * static injectFlsManager, which assigns the package-visible field directly.
 */
package ru.alsatia.reception.wizard.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.alsatia.reception.userprofile.fls.managers.FlsManager;

public final class WizardFragmentAttributes_MembersInjector implements MembersInjector<WizardFragmentAttributes> {
  private final Provider<FlsManager> flsManagerProvider;

  public WizardFragmentAttributes_MembersInjector(Provider<FlsManager> flsManagerProvider) {
    this.flsManagerProvider = flsManagerProvider;
  }

  public static MembersInjector<WizardFragmentAttributes> create(
      Provider<FlsManager> flsManagerProvider) {
    return new WizardFragmentAttributes_MembersInjector(flsManagerProvider);
  }

  @Override
  public void injectMembers(WizardFragmentAttributes instance) {
    injectFlsManager(instance, flsManagerProvider.get());
  }

  /**
   * Static so this one field can be set without an injector instance.
   */
  public static void injectFlsManager(
      WizardFragmentAttributes instance, FlsManager flsManager) {
    instance.flsManager = flsManager;
  }
}
