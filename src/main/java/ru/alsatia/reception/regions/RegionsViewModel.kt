/*
 * Loads region and subregion lists from one of two network services and publishes them through
 * read-only LiveData. Dependencies are injected when the object is created. forIdeas and
 * categoryCode are read on each load call, so they must be set before loading.
 */
package ru.alsatia.reception.regions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import javax.inject.Inject

import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.network.services.CityService
import ru.alsatia.reception.network.services.IdeaService
import ru.alsatia.reception.regions.models.Region
import ru.alsatia.reception.regions.models.api.RegionsBody

class RegionsViewModel : BaseViewModel() {
    @Inject lateinit var city: CityService
    @Inject lateinit var idea: IdeaService

    private val regionsLiveData = MutableLiveData<List<Region>>()
    private val subregionsLiveData = MutableLiveData<List<Region>>()

    /**
     * Exposed as LiveData so observers cannot post values; only this class writes to the mutable
     * backing fields.
     */
    val regions: LiveData<List<Region>>
        get() = regionsLiveData

    val subregions: LiveData<List<Region>>
        get() = subregionsLiveData

    var categoryCode: String? = null
    var forIdeas = false

    init {
        RecApplication.appComponent.inject(this)
    }

    /**
     * Chooses the code sent with the request. With forIdeas and regionId 5 the code is null and
     * the idea service is used. With forIdeas and no regionId it is STUB_IDEA_CODE. Without
     * forIdeas it is categoryCode and the city service is used. A non-null regionId means
     * subregions, so the result goes to subregionsLiveData; otherwise it goes to regionsLiveData.
     */
    fun loadRegions(regionId: Int? = null) {
        val code = when {
            forIdeas && regionId != null -> null
            forIdeas -> STUB_IDEA_CODE
            else -> categoryCode
        }
        val body = RegionsBody(code, regionId)
        val regions = when {
            forIdeas -> idea.getRegions(body)
            else -> city.getRegions(body)
        }
        regions.request {
            setLoading(false)
            (if (regionId != null) subregionsLiveData else regionsLiveData).value = it.regions
        }
    }

    companion object {
        const val STUB_IDEA_CODE = "idea_1"
    }
}
