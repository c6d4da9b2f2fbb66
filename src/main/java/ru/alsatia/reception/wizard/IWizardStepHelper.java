/*
 * Contract for a wizard page: its controller, advancing, whether the step is required and may be
 * left.
 */
package ru.alsatia.reception.wizard;

/**
 * Wizard ui for message send screen.
 */
public interface IWizardStepHelper {
    void setWizardController(MpWizardController wizardController);
    MpWizardController getWizardController();
    void moveToNextPage();
    boolean isStepRequired();
    boolean isAble2MoveNext();
    void showUnableMoveNextMessage();
}
