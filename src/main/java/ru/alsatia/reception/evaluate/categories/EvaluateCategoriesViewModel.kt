package ru.alsatia.reception.evaluate.categories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.addresses.model.Category
import ru.alsatia.reception.base.mvvm.BaseViewModel
import ru.alsatia.reception.evaluate.categories.model.api.GetObjectCategoryListBody
import ru.alsatia.reception.network.services.CityService

class EvaluateCategoriesViewModel : BaseViewModel() {

    @Inject
    lateinit var city: CityService

    private val categoriesLiveData = MutableLiveData<List<Category>>()
    val categories: LiveData<List<Category>> = categoriesLiveData

    init {
        RecApplication.appComponent.inject(this)
    }

    /**
     * The object categories that can be rated.
     */
    fun loadCategories() {
        city.getObjectsCategoryLst(GetObjectCategoryListBody()).request(onePerTime = true) {
            isLoading = false
            categoriesLiveData.value = it.objectCategories
        }
    }
}
