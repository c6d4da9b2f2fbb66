/*
 * Shows the fixed main menu rows in a RecyclerView. The companion list is given to the BaseAdapter
 * at construction, and each row inflates item_main and is filled by its holder. A tap passes the
 * row's current item to onClick. The row with the subscribe icon sends long presses to
 * onLongClick, and the useful-info row gets extra padding.
 */
package ru.alsatia.reception.mainpage

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.mainpage.model.HardcodedMainPageItem
import ru.alsatia.reception.mainpage.model.MainPageItem
import ru.alsatia.reception.tools.hs

class MainAdapter(
    context: Context, private val onClick: (MainPageItem) -> Unit, private val onLongClick: (View) -> Unit
) : BaseAdapter<MainPageItem, MainAdapter.MainPageItemViewHolder>(context) {

    companion object {
        /**
         * Order here is display order. Each entry pairs a drawable with a title string, and the
         * icon also selects the special handling in bind.
         */
        val MAIN_PAGE_ITEMS = arrayListOf<HardcodedMainPageItem>(
            HardcodedMainPageItem(R.drawable.ic_main_message_list, R.string.my_messages),
            HardcodedMainPageItem(R.drawable.ic_main_profile, R.string.my_profile),
            HardcodedMainPageItem(R.drawable.ic_main_subscribe, R.string.subscriptions),
            HardcodedMainPageItem(R.drawable.ic_main_raiting, R.string.evaluate),
            HardcodedMainPageItem(R.drawable.ic_main_link, R.string.partners_title),
            HardcodedMainPageItem(R.drawable.ic_helpful_information, R.string.useful_info)
        )
    }

    /**
     * Runs after the constructor properties are set, so the adapter starts with the six hardcoded
     * rows and needs no separate call.
     */
    init {
        update(MAIN_PAGE_ITEMS)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainPageItemViewHolder {
        val view = inflater.inflate(R.layout.item_main, parent, false)
        return MainPageItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: MainPageItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class MainPageItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: MainPageItem) {
            with(itemView) {
                item.setIconInImageView(context, findViewById(R.id.ivIcon))
                findViewById<TextView>(R.id.tvTitle).text = item.getTitle(context)
                setOnClickListener {
                    // The position is read at click time rather than captured at bind, so a row
                    // that moved still reports its current item. NO_POSITION means the holder is
                    // detached or waiting for layout, and the tap is ignored.
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) onClick(getItem(position))
                }
                // Long click and padding are keyed on the icon resource, so changing an icon in
                // MAIN_PAGE_ITEMS changes which row gets them. A recycled holder drops them first.
                setOnLongClickListener(null)
                findViewById<RelativeLayout>(R.id.rlButton).setPadding(0, 0, 0, 0)
                // Other MainPageItem types match neither case and keep the reset state from above.
                if (item is HardcodedMainPageItem) {
                    when (item.icon) {
                        // Returning true consumes the long press, so the normal click listener
                        // does not fire as well.
                        R.drawable.ic_main_subscribe -> setOnLongClickListener {
                            onLongClick(itemView)
                            true
                        }
                        R.drawable.ic_helpful_information -> {
                            val padding = hs.convertDpToPixel(15f, context).toInt()
                            findViewById<RelativeLayout>(R.id.rlButton).setPadding(padding, padding, padding, padding)
                        }
                    }
                }
            }
        }

    }

}
