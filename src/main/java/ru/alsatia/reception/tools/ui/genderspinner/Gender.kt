/*
 * Genders pair a stored title with a UI string resource, and STUB means nothing selected.
 */
package ru.alsatia.reception.tools.ui.genderspinner

import ru.alsatia.reception.R

enum class Gender(val title: String, val uiTitleRes: Int) {

    STUB("", R.string.not_selected),

    MALE("male", R.string.profile_male),
    FEMALE("female", R.string.profile_female);

    companion object {
        /**
         * Null or any unmatched string yields STUB.
         */
        fun parse(genderName: String?): Gender = when (genderName) {
            MALE.title -> MALE
            FEMALE.title -> FEMALE
            else -> STUB
        }
    }

}
