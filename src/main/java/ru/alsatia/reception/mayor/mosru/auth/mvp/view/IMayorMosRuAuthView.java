/*
 * View contract for the linking screen, adding a success callback.
 */
package ru.alsatia.reception.mayor.mosru.auth.mvp.view;

import ru.alsatia.reception.mayor.mvp.views.BaseView;

public interface IMayorMosRuAuthView extends BaseView{
    void onAuthSuccess();
}
