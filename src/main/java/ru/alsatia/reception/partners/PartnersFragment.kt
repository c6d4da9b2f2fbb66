/*
 * Shows the partners screen with a social title and two social icons. When the view is created,
 * each of the three views gets its own scale animation with a random duration. Tapping an icon
 * logs the target URI to statistics and then opens that social page with an ACTION_VIEW intent.
 * Once the activity exists, the fragment sets the screen title and home arrow and turns on the
 * options menu, which it trims every time the menu is prepared.
 */
package ru.alsatia.reception.partners

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView

import com.google.gson.JsonObject

import kotlin.random.Random

import ru.alsatia.reception.R
import ru.alsatia.reception.kit.activities.BaseActivity
import ru.alsatia.reception.kit.fragments.BaseFragment
import ru.alsatia.reception.tools.hideMenuItemsExcept
import ru.alsatia.reception.tools.statistics.Stats
import ru.alsatia.reception.utils.animations.setScaleUpOnTouch

class PartnersFragment : BaseFragment<BaseActivity>() {

    companion object {

        const val GU = "ru.altarix.mos.pgu"
        const val AG = "ru.mos.polls"
        const val PM = "ru.mos.helper"

        const val OK = "https://ok.ru/samplecityportal"
        const val VK = "https://vk.com/samplecityportal"

        /**
         * Bounds in milliseconds for each view's animation duration; Random.nextLong treats the
         * upper bound as exclusive, so durations fall in 50..249.
         */
        const val DURATION_MIN: Long = 50
        const val DURATION_MAX: Long = 250

        const val MARKET_URL = "https://play.google.com/store/apps/details?id="

        fun newInstance(): PartnersFragment {
            return PartnersFragment().apply { arguments = Bundle() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_partners, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only these two icons react to taps; the title is animated with them but gets no click
        // listener.
        val socialViews = arrayOf(requireView().findViewById<ImageView>(R.id.ivVk), requireView().findViewById(R.id.ivOk))
        randomlyAnimate(
            requireView().findViewById(R.id.tvSocialTitle),
            *socialViews,
        )

        socialViews.forEach { view ->
            view.setScaleUpOnTouch()
            view.setOnClickListener { onClick(it) }
        }
    }

    /**
     * Turns the tapped icon's id into its page URI; any other id gives null, so nothing is logged
     * or opened.
     */
    private fun onClick(view: View) {
        val uri = when (view.id) {
            ru.altarix.mos.reception.R.id.ivVk -> Uri.parse(VK)
            ru.altarix.mos.reception.R.id.ivOk -> Uri.parse(OK)
            else -> null
        }
        if (uri != null) {
            val data = JsonObject()
            data.addProperty("uri", uri.toString())
            Stats.log("partners: open page", data)
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this, onPrepareOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true)
        activity.setTitle(R.string.partners_partners)
        activity.setHomeArrow(true)
        Stats.log("open social")
    }

    private fun getPartnerUri(packageName: String): Uri {
        return Uri.parse(MARKET_URL + packageName)
    }

    private fun randomlyAnimate(vararg views: View) {
        for (imageView in views) {
            // A new Animation is loaded for each view because the duration is stored on the
            // Animation object; sharing one would give every view the same duration. For example,
            // the title might get 120 ms while the icons get 75 ms and 230 ms, so they settle at
            // different times.
            val animation = AnimationUtils.loadAnimation(context, R.anim.social_item_scale)
            animation.duration = Random.nextLong(DURATION_MIN, DURATION_MAX)
            imageView.startAnimation(animation)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.hideMenuItemsExcept()
    }
}
