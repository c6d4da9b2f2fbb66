/*
 * Gives achievement pages a parallax effect while the ViewPager scrolls, shifting each inner view
 * by a share of the page's own offset and fading the title and description near the centre.
 */
package ru.alsatia.reception.userprofile.achievements

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import ru.alsatia.reception.R
import kotlin.math.abs

class AchievementsPageTransformer : ViewPager.PageTransformer {

    companion object {
        private const val PARALLAX_COEFF_TITLE = 0.6f
        private const val PARALLAX_COEFF_DESCRIPTION = 0.6f
        private const val PARALLAX_COEFF_SCORE = -0.25f
        private const val PARALLAX_COEFF_PROGRESS = -0.4f
        private const val PARALLAX_COEFF_REMAIN = -0.55f
        private const val PARALLAX_COEFF_DEMANDS = -0.7f
    }

    override fun transformPage(page: View, position: Float) {
        // position is 0 for the centred page and ±1 one page away, so this value cancels the
        // pager's shift. With width 1000 and position 0.5, the page sits 500 to the right. The
        // title gets -300 and appears at +200, lagging behind, while the details list gets +350
        // and appears at +850, running ahead.
        val absTranslationX = -position * page.width

        // Every page passed in must contain all six of these ids, because each lookup result is
        // used without a null check.
        page.findViewById<TextView>(R.id.tvTitle).translationX = absTranslationX * PARALLAX_COEFF_TITLE
        page.findViewById<TextView>(R.id.tvDescription).translationX = absTranslationX * PARALLAX_COEFF_DESCRIPTION
        page.findViewById<TextView>(R.id.tvScore).translationX = absTranslationX * PARALLAX_COEFF_SCORE
        page.findViewById<ProgressBar>(R.id.progressBar).translationX = absTranslationX * PARALLAX_COEFF_PROGRESS
        page.findViewById<TextView>(R.id.tvRemain).translationX = absTranslationX * PARALLAX_COEFF_REMAIN
        page.findViewById<RecyclerView>(R.id.rvDetails).translationX = absTranslationX * PARALLAX_COEFF_DEMANDS

        val scale = abs(position)
        // Alpha is updated only within one page of centre, so position 0.5 gives 0.5. Pages
        // farther away keep the last value set.
        if (scale <= 1f) {
            page.findViewById<TextView>(R.id.tvTitle).alpha = 1 - scale
            page.findViewById<TextView>(R.id.tvDescription).alpha = 1 - scale
        }
    }
}
