/*
 * Validates form attributes in list order and reports the first problem as an Error holding a
 * string resource and format arguments. getError skips ids listed by TemplateHelperController,
 * hidden attributes and ones failing checkIfMeetsConditions, and returns at the first length,
 * pattern or paired-field failure; empty required fields are only counted and reported after the
 * loop. Error is Parcelable and builds its text from a Context.
 */
package ru.alsatia.reception.createmessage

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import ru.alsatia.reception.R
import ru.alsatia.reception.basekit.tools.h
import ru.alsatia.reception.objects.Attribute

class AttributesValuesChecker(
    private val categoryCode: String,
    private val checkIfMeetsConditions: (Attribute) -> Boolean,
    private val checkIfRequired: (Attribute) -> Boolean
) {
    fun getError(attributes: List<Attribute>): Error {
        var extraFieldsEmptyCount = 0
        var extraFieldsEmptyName: String? = null
        val templateHiddenAttributes = TemplateHelperController.getAttr()
        for (attr in attributes) {
            if (templateHiddenAttributes.contains(attr.id))
                continue

            // The paired check runs on reaching ANIMAL_NAME, before the visibility test, so it
            // applies even when that field is hidden.
            if (ANIMAL_NAME == attr.id) {
                val error = checkForMed35(attributes)
                if (error != Error.NO_ERROR)
                    return error
            }

            if (!attr.visibility || !checkIfMeetsConditions(attr))
                continue

            // Empty optional attributes are skipped; filled or required ones are checked.
            if (!TextUtils.isEmpty(attr.value) || checkIfRequired(attr)) {
                if (TextUtils.isEmpty(attr.value)) {
                    extraFieldsEmptyName = attr.name
                    extraFieldsEmptyCount++
                }
                // A limit of 0 disables the check; an empty required value with minSize 3 fails
                // here as too short (0 < 3) rather than as missing.
                if (attr.maxSize > 0 && attr.value.length > attr.maxSize)
                    return Error(R.string.error_max_length_not_respected, arrayListOf(attr.name, attr.maxSize.toString()))
                else if (attr.minSize > 0 && attr.value.length < attr.minSize) {
                    if (attr.errroDescription.isNullOrEmpty())
                        return Error(R.string.error_min_length_not_respected, arrayListOf(attr.name, attr.minSize.toString()))

                    // With errorResource 0, getErrorMessage shows this description as the text.
                    return Error(errorArgs = arrayListOf(attr.errroDescription))
                }
                if (attr.regexp.isNullOrEmpty())
                    continue

                if (attr.value.isNullOrEmpty() || h.match(attr.regexp, attr.value))
                    continue

                return Error(R.string.wrong_data, arrayListOf(attr.name))
            }
        }

        // For MED_25 two or more empty fields give one general message; otherwise only the last
        // empty field's name is reported.
        return if (extraFieldsEmptyCount > 1 && MED_25 == categoryCode)
            Error(R.string.fill_extra_fields)
        else if (extraFieldsEmptyCount > 0 && !extraFieldsEmptyName.isNullOrEmpty())
            Error(R.string.need_required, arrayListOf(extraFieldsEmptyName))
        else
            Error.NO_ERROR
    }

    /**
     * Fails only when both values are empty or absent; a missing attribute's name becomes an empty
     * string.
     */
    private fun checkForMed35(attributes: List<Attribute>): Error {
        val vetName = attributes.firstOrNull { it.id == VET_NAME }
        val animalName = attributes.firstOrNull { it.id == ANIMAL_NAME }

        if (vetName?.value.isNullOrEmpty() && animalName?.value.isNullOrEmpty())
            return Error(R.string.need_required_or, arrayListOf(animalName?.name ?: "", vetName?.name ?: ""))
        return Error.NO_ERROR
    }

    data class Error(
        val errorResource: Int = 0,
        val errorArgs: List<String>? = null
    ) : Parcelable {
        /**
         * Equality is by fields, so any Error with resource 0 and null args is NO_ERROR and yields
         * null.
         */
        fun getErrorMessage(context: Context?): String? = context?.let {
            if (this == NO_ERROR)
                null
            else if (errorResource == 0)
                errorArgs?.getOrNull(0)
            else if (errorArgs.isNullOrEmpty())
                it.getString(errorResource)
            else
                it.getString(errorResource, *errorArgs.toTypedArray())
        }

        override fun describeContents(): Int = 0

        /**
         * Write order must match the reads in CREATOR.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(errorResource)
            parcel.writeStringList(errorArgs)
        }

        companion object {
            @JvmField val NO_ERROR = Error()

            @JvmField val CREATOR = object : Parcelable.Creator<Error> {
                override fun createFromParcel(parcel: Parcel) =
                    Error(parcel.readInt(), parcel.createStringArrayList())

                override fun newArray(size: Int) = arrayOfNulls<Error>(size)
            }
        }
    }

    companion object {
        const val MED_25 = "med_25"
        const val ANIMAL_NAME = "ANIMAL_NAME"
        const val VET_NAME = "VET_NAME"
    }
}
