/*
 * The contract a presenter uses to give a screen its loaded list of directions.
 */
package ru.alsatia.reception.mayor.mvp.views

import ru.alsatia.reception.base.mvp.BaseView
import ru.alsatia.reception.mayor.model.Direction

interface DirectionListView : BaseView {

    fun onDirectionsLoaded(directions: ArrayList<Direction>)

}
