/*
 * Feeds every Gender to a spinner in declaration order, so STUB is row 0. Each row is inflated
 * once with a GenderViewHolder in its tag and is rebound when reused. The closed view and the
 * drop-down use different layouts. The drop-down collapses the STUB row to zero height, hiding it
 * from the open list while it can still show as the closed value.
 */
package ru.alsatia.reception.tools.ui.genderspinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import ru.alsatia.reception.R

class GenderAdapter(context: Context) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val items: List<Gender> = Gender.values().toList()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Gender = items[position]

    /**
     * The id is the position, which also equals the Gender ordinal.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val gender = items[position]
        val genderView = convertView ?: createGenderView(R.layout.ui_item_spinner)
        (genderView.tag as? GenderViewHolder)?.bind(gender)
        return genderView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val gender = items[position]
        // The drop-down rows use a padded layout and are inflated separately from the closed view.
        val genderView = convertView ?: createGenderView(R.layout.ui_item_spinner_padding)
        (genderView.tag as? GenderViewHolder)?.bind(gender, hide = gender == Gender.STUB)
        return genderView
    }

    private fun createGenderView(@LayoutRes layoutId: Int): View {
        // A null parent means the root's XML layout_ attributes are not applied.
        return inflater.inflate(layoutId, null).also { view ->
            view.tag = GenderViewHolder(view)
        }
    }

    inner class GenderViewHolder(private val view: View) {

        fun bind(gender: Gender, hide: Boolean = false) {
            // The height is reset on every bind because a recycled view may have been collapsed
            // earlier. The change only applies when tvName sits in a FrameLayout.
            view.findViewById<TextView>(R.id.tvName).text =
                view.resources.getString(gender.uiTitleRes)
            (view.findViewById<TextView>(R.id.tvName).layoutParams as? FrameLayout.LayoutParams)?.height =
                if (hide) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
