/*
 * Holds the map screen's list of objekts and the selected objekt, each in a private
 * MutableLiveData that is exposed to observers only as read-only LiveData.
 */
package ru.alsatia.reception.map.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ru.alsatia.reception.addresses.model.Objekt
import ru.alsatia.reception.base.mvvm.BaseViewModel

class MapViewModel : BaseViewModel() {

    /**
     * Backing holder for objektsList; it stays without a value until something sets it.
     */
    private val objektsListLiveData = MutableLiveData<List<Objekt>>()
    val objektsList: LiveData<List<Objekt>> get() = objektsListLiveData

    /**
     * Backing holder for selectedObjekt; observers read it through the read-only property below.
     */
    private val selectedObjektLiveData = MutableLiveData<Objekt>()
    val selectedObjekt: LiveData<Objekt> get() = selectedObjektLiveData

    fun loadByCoordinates(){

    }

    fun loadByRectangle(){

    }

    fun reverseGeocoding(resolveAsVirtual: Boolean = false){

    }

    fun cancelRequests(){

    }

}
