/*
 * Place step for the useful-info message flow. It is created with the root category group stored
 * under the rootCategoryGroup key. When a category is processed, it opens useful info with false.
 */
package ru.alsatia.reception.helpfulinfo.fragments

import android.os.Bundle
import ru.alsatia.reception.createmessage.classifier.model.Category
import ru.alsatia.reception.createmessage.classifier.model.CategoryGroup
import ru.alsatia.reception.createmessage.classifier.place.fragments.PlaceFragment

class UsefulInfoPlaceFragment : PlaceFragment() {

    companion object {
        fun newInstance(rootCategoryGroup: CategoryGroup?): UsefulInfoPlaceFragment {
            val fragment = UsefulInfoPlaceFragment()
            val args = Bundle()
            // A null group is stored as a null value under the same key.
            args.putParcelable("rootCategoryGroup", rootCategoryGroup)
            fragment.arguments = args
            return fragment
        }
    }

    override fun processCategory(category: Category) {
        openUsefulInfo(false)
    }

}
