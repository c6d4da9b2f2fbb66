/*
 * A spinner listing every Gender through GenderAdapter that reads and sets the selection as a
 * Gender.
 */
package ru.alsatia.reception.tools.ui.genderspinner

import android.content.Context
import android.util.AttributeSet
import ru.alsatia.reception.tools.ui.CustomSpinner

/** Выпадающий список выбора пола */
class GenderSpinner : CustomSpinner {

    /**
     * This has the same order as the adapter's items, so the position equals the ordinal.
     */
    private val genders = Gender.values()

    var selectedGender: Gender
        get() = genders[selectedItemPosition]
        set(gender) {
            // For example, FEMALE selects index 2 and STUB selects index 0.
            setSelection(genders.indexOf(gender))
        }

    constructor(context: Context) : super(context) {
        adapter = GenderAdapter(this.context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        adapter = GenderAdapter(this.context)
    }

}
