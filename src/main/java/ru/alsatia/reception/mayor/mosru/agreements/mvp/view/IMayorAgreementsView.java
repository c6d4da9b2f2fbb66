/*
 * View contract for the agreements screen: the loading and error callbacks from BaseView plus a
 * success callback.
 */
package ru.alsatia.reception.mayor.mosru.agreements.mvp.view;

import ru.alsatia.reception.mayor.mvp.views.BaseView;

public interface IMayorAgreementsView extends BaseView {

    /**
     * Called once the server confirms acceptance.
     */
    void onAcceptSuccess();

}
