/*
 * Grid adapter that shows avatar images loaded from their URLs, marks the selected one with the
 * frame's stroke drawable and reports taps to the onClick callback. The owner must set the frame
 * field to match the built avatars, since both the placeholder and the selection background come
 * from it.
 */
package ru.alsatia.reception.userprofile.avatar

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlin.random.Random

import kotlinx.android.synthetic.main.item_grid_avatar.view.*

import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.userprofile.avatar.AvatarBuilder.Frame
import ru.alsatia.reception.userprofile.avatar.model.Avatar
import ru.alsatia.reception.utils.animations.animateScaleUp
import ru.alsatia.reception.utils.imageview.load

class AvatarsAdapter(
    context: Context,
    private val onClick: (Avatar) -> Unit
) : BaseAdapter<Avatar, AvatarsAdapter.AvatarViewHolder>(context) {

    private var shouldAnimate = true
    var frame: Frame = Frame.CIRCLE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarViewHolder {
        return AvatarViewHolder(inflater.inflate(R.layout.item_grid_avatar, parent, false))
    }

    override fun onBindViewHolder(holder: AvatarViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun update(items: List<Avatar>) {
        // анимируем только при первой загрузке или смене набора аватаров
        shouldAnimate = getItemCount() == 0 || items.getOrNull(0)?.url != getItem(0).url
        super.update(items)
    }

    inner class AvatarViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(avatar: Avatar) {
            itemView.apply {
                ivImage.load(avatar.url) { it.placeholder(frame.drawableFilled) }
                // Resource 0 clears the background, so a recycled view does not keep an earlier
                // selection outline.
                ivImage.setBackgroundResource(if (avatar.isSelected) frame.drawableStroke else 0)
                if (shouldAnimate) {
                    // Scale-up duration is random, from 50 inclusive to 300 exclusive
                    // milliseconds.
                    ivImage.animateScaleUp(Random.nextLong(DURATION_MIN, DURATION_MAX))
                }
                setOnClickListener {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) onClick.invoke(getItem(position))
                }
            }
        }
    }

    companion object {
        const val DURATION_MIN = 50L
        const val DURATION_MAX = 300L
    }
}
