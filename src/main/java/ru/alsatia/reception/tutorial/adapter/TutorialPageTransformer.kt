/*
 * Produces a horizontal parallax on tutorial pages while the ViewPager scrolls, moving each page's
 * logo and skip button by its scroll offset times the page width, scaled by coefficients of
 * opposite sign.
 */
package ru.alsatia.reception.tutorial.adapter

import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.viewpager.widget.ViewPager

import ru.alsatia.reception.R

class TutorialPageTransformer : ViewPager.PageTransformer {

    // Shifts the logo and the button in opposite directions for a parallax effect
    override fun transformPage(page: View, position: Float) {
        val pageWidth = page.width
        // For a 1000 px page at position 0.5 the factor is -500, so the logo moves -250 px and the
        // button +250 px.
        val parallaxFactor = position * -pageWidth
        page.findViewById<ImageView>(R.id.ivLogo)
            .translationX = parallaxFactor * PARALLAX_COEFF_LOGO
        page.findViewById<AppCompatButton>(R.id.btnSkip)
            .translationX = parallaxFactor * PARALLAX_COEFF_BUTTON
    }

    companion object {
        private const val PARALLAX_COEFF_LOGO: Float = 0.5F
        private const val PARALLAX_COEFF_BUTTON: Float = -0.5F
    }

}
