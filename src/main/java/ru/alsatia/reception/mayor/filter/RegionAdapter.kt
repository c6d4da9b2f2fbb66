/*
 * Shows each Region of a list by its name, in rows built from the choose_list layout that is
 * handed to SimpleBaseAdapter; getViewHolder wraps a row view and setValues fills it.
 */
package ru.alsatia.reception.mayor.filter

import android.content.Context
import android.view.View
import android.widget.TextView

import ru.alsatia.reception.R
import ru.alsatia.reception.basekit.tools.SimpleBaseAdapter
import ru.alsatia.reception.regions.models.Region

class RegionAdapter(context: Context, list: List<Region>) :
    SimpleBaseAdapter<Region, RegionAdapter.ChooseFromListViewHolder>(context, list, R.layout.choose_list) {

    override fun setValues(holder: ChooseFromListViewHolder, item: Region, position: Int) {
        holder.textView.text = item.name
    }

    override fun getViewHolder(v: View): ChooseFromListViewHolder {
        return ChooseFromListViewHolder(v)
    }

    inner class ChooseFromListViewHolder(view: View) {
        /**
         * Looked up once per holder, so setValues only assigns text; the row layout must contain a
         * TextView with id text_item, or this assignment throws.
         */
        var textView: TextView = view.findViewById(R.id.text_item)
    }
}
