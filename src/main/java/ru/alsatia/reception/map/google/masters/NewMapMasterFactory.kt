/*
 * Reads the map screen's Bundle arguments and builds the matching map master. The branches are
 * checked in a fixed order: the metro-entrance flag, then the ODH flag, then a single constructor
 * code, then several codes combined into one union master, then a default objects master.
 * createMaster maps each code to a master type, and ConstructorComparator sets the order of
 * combined codes. extendSelectable copies the polygon selectability flags from MapOptions onto
 * each created master.
 */
package ru.alsatia.reception.map.google.masters

import android.os.Bundle
import android.os.Parcelable
import ru.alsatia.reception.addresses.model.Category
import ru.alsatia.reception.createmessage.fragments.WizardFragmentSend
import ru.alsatia.reception.map.google.ReceptionMap
import ru.alsatia.reception.map.model.District
import ru.alsatia.reception.map.model.LocationPage
import ru.alsatia.reception.map.model.MapOptions
import ru.alsatia.reception.map.model.MpObject

object NewMapMasterFactory {

    fun getMapMaster(
        map: ReceptionMap,
        args: Bundle,
        onObjectSelected: MpObject.() -> Unit,
    ): NewMapMaster {
        // A missing constructors array gives null, which falls through to the default objects
        // master.
        val constructorCodes = args.getStringArray("CONSTRUCTORS")
        val categoryCode = args.getString("CATEGORY_CODE")
        val category = args.getParcelable<Parcelable>("OBJECT_CATEGORY") as? Category
        // Missing or wrongly typed flags fall back to MapOptions(null), so the flag checks below
        // never see null.
        val flags = (args.getSerializable("BUSINESS_FLAGS") as? MapOptions) ?: MapOptions(null)
        val subCategoryCode = args.getString(WizardFragmentSend.SUBCATEGORY)
        val errorMessage: String? = args.getString("ERROR_MESSAGE")
        val metroId = args.getString("METRO_ID") ?: ""
        val selectNear = args.getBoolean("SELECT_NEAR", false)
        val locationPage = args.getSerializable("LOCATION_PAGE") as? LocationPage
        val selectedOkato: String? = args.getString("PICKED_DISTRICT")
        // The district is null when there is no location page, no district list, or no match for
        // the picked OKATO.
        val district: District? = findDistrictByOkato(locationPage, selectedOkato)

        // The metro-entrance flag wins even when the ODH flag or constructor codes are also
        // present.
        val master = when {
            flags.isMetroEntrance -> NewMetroMapMaster(map, metroId, onObjectSelected)
            flags.isOdh -> NewOdhMaster(map, categoryCode, onObjectSelected)
            // Only the single-code path passes errorMessage. An unknown code gives an empty union
            // master.
            constructorCodes?.size == 1 -> {
                createMaster(constructorCodes[0], map, flags, categoryCode,
                    subCategoryCode, selectNear, onObjectSelected, district, category, errorMessage)
                    ?: NewUnionMapMaster(map, categoryCode, listOf())
            }
            constructorCodes != null -> {
                // Codes are sorted in descending weight, so ["ADDRESS", "OBJECT", "VIRTUAL"]
                // becomes OBJECT, VIRTUAL, ADDRESS. The sort is stable, so codes of equal weight
                // keep their input order.
                constructorCodes.sortWith(ConstructorComparator())
                val masters = mutableListOf<NewMapMaster>()
                constructorCodes.forEach {
                    val createdMaster = createMaster(
                        it, map, flags, categoryCode, subCategoryCode,
                        selectNear, onObjectSelected, district, category
                    )
                    // Each child gets the flags here, and the union itself gets them again below.
                    extendSelectable(flags, createdMaster)
                    // Codes that createMaster does not recognise are dropped and leave no gap in
                    // the list.
                    if (createdMaster != null) masters.add(createdMaster)
                }
                NewUnionMapMaster(map, categoryCode, masters)
            }
            else -> {
                // The fallback uses no district, even when one was picked.
                NewObjectsMaster(
                    map, categoryCode, null, category,
                    subCategoryCode ?: "", selectNear, onObjectSelected
                )
            }
        }
        // This applies to the master from every branch, including the metro and ODH masters.
        extendSelectable(flags, master)
        return master
    }

    private fun extendSelectable(flags: MapOptions, createdMaster: NewMapMaster?) {
        // The flag can only turn polygon selection off. isSelectableInObjectPolygon is always
        // overwritten from the options.
        if (flags.isUnselectablePolygons) {
            createdMaster?.isSelectablePolygon = false
        }
        createdMaster?.isSelectableInObjectPolygon = flags.isVirtualInsidePolygons
    }

    private fun findDistrictByOkato(locationPage: LocationPage?, selectedOkato: String?): District? {
        // The first district with an equal OKATO wins. A null selection matches a district whose
        // okato is also null.
        return locationPage?.districtList?.firstOrNull { it.okato == selectedOkato }
    }

    private fun createMaster(
        constructor: String,
        map: ReceptionMap,
        flags: MapOptions,
        categoryCode: String?,
        subCategoryCode: String?,
        selectNear: Boolean,
        onObjectSelected: MpObject.() -> Unit,
        district: District?,
        category: Category?,
        errorMessage: String? = null,
    ): NewMapMaster? {
        // COORDINATES builds a combined objects-and-coordinates master only when isMapCoordinates
        // is set. Otherwise it builds an address master with true in place of the false used for
        // ADDRESS.
        return when (constructor) {
            CONSTRUCTOR_OBJECT -> NewObjectsMaster(
                map, categoryCode, district, category,
                subCategoryCode ?: "", selectNear, onObjectSelected
            )
            CONSTRUCTOR_VIRTUAL -> NewVirtualMaster(map, categoryCode, onObjectSelected)
            CONSTRUCTOR_ADDRESS -> NewAddressMaster(
                map, categoryCode, false, onObjectSelected
            )
            CONSTRUCTOR_COORDINATES -> when {
                flags.isMapCoordinates -> ObjectAndCoordinatesMaster(
                    map, categoryCode, district, category,
                    subCategoryCode ?: "", selectNear, onObjectSelected
                )
                else -> NewAddressMaster(map, categoryCode, true, onObjectSelected)
            }
            CONSTRUCTOR_FAVORITE -> NewFavoriteAddressMaster(
                map, categoryCode, errorMessage, onObjectSelected
            )
            CONSTRUCTOR_IDEAS -> NewIdeasAddressMaster(
                map, categoryCode, errorMessage, onObjectSelected
            )
            BUSINESS_ODH -> NewOdhMaster(map, categoryCode, onObjectSelected)
            else -> null
        }
    }

    private class ConstructorComparator : Comparator<String> {

        companion object {
            private val ORDER = hashMapOf(
                CONSTRUCTOR_OBJECT to 5,
                CONSTRUCTOR_VIRTUAL to 4,
                BUSINESS_ODH to 2,
                CONSTRUCTOR_ADDRESS to 1,
                CONSTRUCTOR_COORDINATES to 1,
            )
        }

        /**
         * Subtracting the weights orders higher weights first: compare("ADDRESS", "OBJECT") = 5 -
         * 1 = 4 > 0, so OBJECT comes first. Codes with no weight count as 0 and sort last.
         */
        override fun compare(o1: String, o2: String): Int = (ORDER[o2] ?: 0) - (ORDER[o1] ?: 0)

    }

    /**
     * These codes are matched against the CONSTRUCTORS strings in createMaster and
     * ConstructorComparator.
     */
    const val CONSTRUCTOR_OBJECT = "OBJECT"
    const val CONSTRUCTOR_VIRTUAL = "VIRTUAL"
    const val CONSTRUCTOR_FAVORITE = "FAVORITE"
    const val CONSTRUCTOR_IDEAS = "IDEAS"
    const val CONSTRUCTOR_COORDINATES = "COORDINATES"
    const val CONSTRUCTOR_ADDRESS = "ADDRESS"

    const val BUSINESS_ODH = "odh"

    const val UNSELECTABLE_POLYGONS = "unselectable_polygons"
    const val VIRTUAL_INSIDE_POLYGONS = "virtual_inside_polygons"

}
