/*
 * Lists achievements with their name, score, percentage, progress bar and icon, and passes row
 * taps to the onClick callback given at construction.
 */
package ru.alsatia.reception.userprofile.achievements.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.alsatia.reception.R
import ru.alsatia.reception.base.BaseAdapter
import ru.alsatia.reception.userprofile.achievements.model.Achievement
import ru.alsatia.reception.utils.imageview.load

class AchievementsAdapter(context: Context, private val onClick: (Achievement) -> Unit) : BaseAdapter<Achievement, AchievementsAdapter.AchievementViewHolder>(context) {

    inner class AchievementViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(achievement: Achievement) {
            itemView.findViewById<TextView>(R.id.tvTitle).text = achievement.name
            // The score serves as both the plural quantity and the format argument, so 5 picks the
            // plural form for five and inserts 5. A score of zero or below shows the no_points
            // text instead.
            itemView.findViewById<TextView>(R.id.tvScore).text = if (achievement.score > 0)
                itemView.resources.getQuantityString(R.plurals.plurals_score, achievement.score, achievement.score)
            else
                itemView.resources.getString(R.string.no_points)
            itemView.findViewById<TextView>(R.id.tvPercentage).text = itemView.resources.getString(R.string.profile_progress_count, achievement.progress)
            itemView.findViewById<ProgressBar>(R.id.progressBar).progress = achievement.progress + 1
            itemView.findViewById<ImageView>(R.id.ivIcon).load(achievement.url)
            // The position is read at tap time instead of capturing achievement, so a row that has
            // moved since binding reports its current item. NO_POSITION means the holder is being
            // removed, and the tap is ignored.
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) onClick(getItem(position))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AchievementViewHolder {
        return AchievementViewHolder(inflater.inflate(R.layout.item_achievement, parent, false))
    }

    override fun onBindViewHolder(holder: AchievementViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
