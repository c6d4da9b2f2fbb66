/*
 * Common callbacks a screen receives around loading work and failures.
 */
package ru.alsatia.reception.mayor.mvp.views;

public interface BaseView {

    void onStartLoading();

    void onStopLoading();

    void onShowError(String message);
}
