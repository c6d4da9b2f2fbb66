/*
 * Holds the fixed sequence of tutorial pages, each a Step pairing a screenshot drawable with
 * optional hint and button string resources. The list is built once and shared, and Step
 * implements Parcelable by hand, so a step can travel in a Bundle or Intent by writing and reading
 * its three ints in one fixed order.
 */
package ru.alsatia.reception.tutorial.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ru.alsatia.reception.R

object TutorialSteps {

    /**
     * Built on first read, and later reads return the same ArrayList. Of the four steps, the first
     * has only a skip button, the middle two have only hints, and the last has both a hint and a
     * close button.
     */
    val data by lazy {
        arrayListOf(
            Step(drawableRes = R.drawable.mr_wizard_screenshot_page_1, buttonTextRes = R.string.wizard_skip),
            Step(drawableRes = R.drawable.mr_wizard_screenshot_page_2, hintTextRes = R.string.wizard_subtitle_tour_2),
            Step(drawableRes = R.drawable.mr_wizard_screenshot_page_3, hintTextRes = R.string.wizard_subtitle_tour_3),
            Step(drawableRes = R.drawable.mr_wizard_screenshot_page_4, hintTextRes = R.string.wizard_subtitle_tour_4, buttonTextRes = R.string.wizard_close)
        )
    }

    /**
     * 0 is the default hint and button value for a step that sets neither.
     */
    data class Step(
        @DrawableRes val drawableRes: Int,
        @StringRes val hintTextRes: Int = 0,
        @StringRes val buttonTextRes: Int = 0
    ) : Parcelable {

        /**
         * The write order must match createFromParcel, which passes the ints to the constructor by
         * position as drawable, hint, button.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(drawableRes)
            dest.writeInt(hintTextRes)
            dest.writeInt(buttonTextRes)
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Step

            if (drawableRes != other.drawableRes) return false
            if (hintTextRes != other.hintTextRes) return false
            if (buttonTextRes != other.buttonTextRes) return false

            return true
        }

        /**
         * For drawable 1, hint 2 and button 3: 1*31+2 = 33, then 33*31+3 = 1026.
         */
        override fun hashCode(): Int {
            var result = drawableRes
            result = 31 * result + hintTextRes
            result = 31 * result + buttonTextRes
            return result
        }

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR = object : Parcelable.Creator<Step> {
                override fun createFromParcel(parcel: Parcel): Step {
                    return Step(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<Step?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
