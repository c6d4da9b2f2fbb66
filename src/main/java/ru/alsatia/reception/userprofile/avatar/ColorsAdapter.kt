/*
 * Lists the avatar frame colors as filled circles, marks the one equal to selectedColor and lets a
 * tap change the selection. Assigning selectedColor, whether from outside or from a tap, redraws
 * every row through its setter before onClick receives the new color.
 */
package ru.alsatia.reception.userprofile.avatar

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_avatar_color.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.userprofile.avatar.AvatarBuilder.Color

class ColorsAdapter(
    context: Context,
    private val onClick: (color: Color) -> Unit
) : BaseAdapter<Color, ColorsAdapter.ColorViewHolder>(context) {

    var selectedColor: Color = Color.PINK
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        return ColorViewHolder(inflater.inflate(R.layout.item_avatar_color, parent, false))
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(color: Color) {
            itemView.apply {
                // A new oval drawable is built on each bind and filled with the enum's ARGB value.
                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(color.color)
                }
                ivColor.background = drawable
                ivSelected.setVisible(color == selectedColor)
                setOnClickListener {
                    val position = adapterPosition
                    // A tap on a row whose position is no longer known, such as during removal, is
                    // ignored.
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    selectedColor = getItem(position)
                    notifyDataSetChanged()
                    // The callback runs after the adapter's own selection is updated, so the
                    // listener sees the same color as selectedColor.
                    onClick.invoke(selectedColor)
                }
            }
        }
    }
}
