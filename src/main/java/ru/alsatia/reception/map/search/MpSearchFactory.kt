/*
 * Chooses which paginated search backs a map fragment, based on the fragment's arguments. It reads
 * the CONSTRUCTORS string array and MapOptions from those arguments. It then returns either a city
 * address search or an object search. Both receive the query's loader, the category code and the
 * selection callback.
 */
package ru.alsatia.reception.map.search

import ru.alsatia.reception.addresses.model.Category
import ru.alsatia.reception.basekit.tools.search.IAbSearch
import ru.alsatia.reception.kit.tools.Query
import ru.alsatia.reception.map.fragments.ObjectMapFragment
import ru.alsatia.reception.map.model.MapOptions
import ru.alsatia.reception.map.model.MpObject
import ru.alsatia.reception.map.search.pagination.masters.CityPaginationAddressMaster
import ru.alsatia.reception.map.search.pagination.masters.ObjectPaginationSearchMaster

object MpSearchFactory {

    fun getSearchMaster(
        mapFragment: ObjectMapFragment,
        query: Query,
        categoryCode: String?,
        categoryObject: Category?,
        subcategoryId: String?,
        objectSelectListener: (MpObject) -> Unit,
    ): IAbSearch {

        // Both flags stay false when the fragment has no arguments or the options mark a metro
        // entrance, so those cases always get the object search.
        var needCityAddressSearch = false
        var isFavorite = false
        mapFragment.arguments?.let { args ->
            val cArray = args.getStringArray("CONSTRUCTORS")
            val mapOptions = MapOptions.getFromArg(args)

            if (!mapOptions.isMetroEntrance) {
                val constructors: List<String> = cArray?.toList() ?: ArrayList()
                isFavorite = constructors.contains("FAVORITE")
                val isVirtual = constructors.contains("VIRTUAL")
                val isObjects = constructors.contains("OBJECT")

                // City address search is chosen for the ODH option, a VIRTUAL or FAVORITE tag, or
                // a missing OBJECT tag. For example, tags ["OBJECT"] with isOdh false give false,
                // while a missing array becomes an empty list and gives true.
                needCityAddressSearch = mapOptions.isOdh || isVirtual || isFavorite || !isObjects
            }
        }

        val search: IAbSearch =
            if (needCityAddressSearch) {
                // The fourth argument is !isFavorite, so it is false only when the FAVORITE tag
                // was present.
                CityPaginationAddressMaster(mapFragment, query.loader, categoryCode, !isFavorite, objectSelectListener)
            } else {
                ObjectPaginationSearchMaster(mapFragment, query.loader, categoryCode, subcategoryId, categoryObject, objectSelectListener)
            }

        return search
    }

}
