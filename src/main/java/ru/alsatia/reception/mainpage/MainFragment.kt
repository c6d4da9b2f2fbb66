/*
 * Builds the home screen: a grid of tiles fed by MainAdapter, fixed buttons, an options menu and a
 * hidden debug entry. Once the activity exists, it asks the profile view model to load the
 * profile. It also fetches extra sections from ApiService and refills the adapter with the
 * built-in MAIN_PAGE_ITEMS followed by the server items. Tile taps come back through onClick,
 * which routes built-in tiles by title resource and server tiles by link type. The one Rx
 * subscription is kept in a field so it can be disposed before a refetch and when the view is
 * destroyed.
 */
package ru.alsatia.reception.mainpage

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Vibrator
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_main.view.*

import okhttp3.logging.HttpLoggingInterceptor

import ru.alsatia.reception.R
import ru.alsatia.reception.RecApplication
import ru.alsatia.reception.about.AboutFragment
import ru.alsatia.reception.base.BaseFragment
import ru.alsatia.reception.createmessage.activities.CreateNewMessageActivity
import ru.alsatia.reception.createmessage.classifier.categories.fragments.CategoriesFragment
import ru.alsatia.reception.debug.fragments.DebugFragment
import ru.alsatia.reception.evaluate.categories.EvaluateCategoriesFragment
import ru.alsatia.reception.extensions.setVisible
import ru.alsatia.reception.helpfulinfo.activities.UsefulInfoCategoriesActivity
import ru.alsatia.reception.mainpage.model.AdditionalMainPageItem
import ru.alsatia.reception.mainpage.model.HardcodedMainPageItem
import ru.alsatia.reception.mainpage.model.LinkInfo
import ru.alsatia.reception.mainpage.model.MainPageItem
import ru.alsatia.reception.mymessages.MyMessagesFragment
import ru.alsatia.reception.network.services.ApiService
import ru.alsatia.reception.partners.PartnersFragment
import ru.alsatia.reception.subscriptions.fragments.SubscriptionsFragment
import ru.alsatia.reception.support.SupportFragment
import ru.alsatia.reception.tools.WebViewActivity
import ru.alsatia.reception.userprofile.fragments.ProfileFragment
import ru.alsatia.reception.userprofile.viewmodel.UserProfileViewModel
import ru.alsatia.reception.utils.getViewModel
import ru.alsatia.reception.utils.isDebug
import ru.alsatia.reception.utils.isUat
import ru.alsatia.reception.utils.isLoggingEnabled
import ru.alsatia.reception.utils.animations.animateHeartPulse
import ru.alsatia.reception.utils.animations.animateRinging

class MainFragment : BaseFragment() {
    /**
     * Filled by the inject call in onCreate, so neither injected field may be read earlier.
     */
    @Inject
    lateinit var api: ApiService

    @Inject
    lateinit var loggingInterceptor: HttpLoggingInterceptor

    private val viewModel: UserProfileViewModel by lazy { getViewModel(UserProfileViewModel::class.java) }
    /**
     * Built on first access from the current context; if that access happened while detached, lazy
     * would cache null for good, which is why every use goes through a safe call.
     */
    private val adapter: MainAdapter? by lazy { context?.let { MainAdapter(it, ::onClick, ::onLongClick) } }

    /**
     * Kept so the sections request can be cancelled before a new one starts and in onDestroyView.
     */
    private var additionalSectionsDisposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.fragment_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RecApplication.appComponent.inject(this)
        // Without this flag the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.rvItems.layoutManager = GridLayoutManager(context, SPAN_COUNT)
        view.rvItems.adapter = adapter
        view.rlNewMessage.setOnClickListener {
            baseKitActivity?.loadPage(CategoriesFragment.newInstance(false))
        }
        view.rlMayorIdea.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://crowd.mos.ru/")))
        }

        // In builds that are neither debug nor UAT, the debug view loses its background and
        // becomes a tap counter instead of a direct link.
        if (!isDebug() && !isUat()) {

            view.vDebug.background = null

            // Captured by the listener, so the count belongs to this view and restarts at zero
            // whenever the view is recreated.
            var counter = 0

            // Hidden debug entry: more than ten taps enable body logging and open the debug screen
            view.vDebug.setOnClickListener {
                counter++

                if (counter > 10) {
                    // Taps one to ten only increment the counter; tap eleven makes it 11 > 10, and
                    // from then on every tap sets body logging and opens the debug page again.
                    loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
                    isLoggingEnabled = true

                    baseKitActivity?.loadPage(DebugFragment.newInstance())
                }
            }

        } else {
            // Debug and UAT builds open the debug page on a single tap.
            view.vDebug.setOnClickListener {
                baseKitActivity?.loadPage(DebugFragment.newInstance())
            }
        }

        view.ivPlane.animateRinging()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setTitle(getString(R.string.main_app_header))
        setHomeArrow(false)

        viewModel.loadUserProfile(true)

        // Drops any earlier request so a repeated onActivityCreated does not leave two
        // subscriptions both updating the adapter.
        additionalSectionsDisposable?.dispose()
        // The request runs on the io scheduler, and the map and subscribe callbacks run on the
        // main thread. The loader is shown when subscribing and hidden after success or error
        // alike.
        additionalSectionsDisposable = api.getAdditionalSections()
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showLoader(true) }
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterTerminate { showLoader(false) }
            .map { it.result }
            .subscribe({ list ->
                adapter?.update(ArrayList<MainPageItem>().also {
                    // Built-in tiles always come first and server items follow, so a null result
                    // leaves only the built-in tiles. On error the stack trace is printed and the
                    // adapter keeps its previous content.
                    it.addAll(MainAdapter.MAIN_PAGE_ITEMS)
                    if (list != null) {
                        it.addAll(list)
                    }
                })
            }, Throwable::printStackTrace)

    }

    override fun onDestroyView() {
        // Stops a pending request from touching a destroyed view; nulling lets the next
        // onActivityCreated start fresh.
        additionalSectionsDisposable?.dispose()
        additionalSectionsDisposable = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes items already placed in the menu before inflating this screen's menu, so entries
        // are not duplicated.
        menu.clear()
        inflater.inflate(R.menu.menu_main, menu)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_about -> {
                baseKitActivity?.loadPage(AboutFragment.newInstance())
                true
            }
            R.id.menu_support -> {
                baseKitActivity?.loadPage(SupportFragment.newInstance())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    internal fun onClick(item: MainPageItem) {
        if (item is HardcodedMainPageItem) {
            // The title string resource acts as the key; a built-in tile whose title is not listed
            // does nothing.
            when (item.title) {
                R.string.my_messages -> baseKitActivity?.loadPage(MyMessagesFragment.newInstance())
                R.string.my_profile -> baseKitActivity?.loadPage(ProfileFragment.newInstance())
                R.string.evaluate -> baseKitActivity?.loadPage(EvaluateCategoriesFragment.newInstance())
                R.string.subscriptions -> baseKitActivity?.loadPage(SubscriptionsFragment.newInstance())
                R.string.useful_info -> startActivity(Intent(context, UsefulInfoCategoriesActivity::class.java))
                R.string.partners_title -> baseKitActivity?.loadPage(PartnersFragment.newInstance())
            }
        } else if (item is AdditionalMainPageItem) {
            // Link types other than category and URL are ignored.
            if (item.linkInfo.type == LinkInfo.TYPE_CATEGORY) {
                val intent = Intent(activity, CreateNewMessageActivity::class.java)
                // The category code is passed along with a flag that marks the category as already
                // chosen, and the result is requested under code 17465.
                intent.putExtra("category_code", item.linkInfo.link)
                intent.putExtra("withoutCategorySelection", true)
                startActivityForResult(intent, 17465)
            } else if (item.linkInfo.type == LinkInfo.TYPE_URL) {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("url", item.linkInfo.link)
                startActivity(intent)
            }

        }
    }

    private fun showLoader(show: Boolean) {
        // Does nothing once the view is gone, since both the view and the container are reached by
        // safe calls.
        view?.rlLoaderContainer?.setVisible(show)
    }

    internal fun onLongClick(itemView: View) {
        // Only rows that have an ivIcon react. The effect starts 500 ms later and runs only if the
        // fragment still has a context and its activity exists and is not finishing.
        itemView.findViewById<ImageView>(R.id.ivIcon)?.let { heart ->
            heart.postDelayed({
                context?.let { ctx ->
                    if (activity != null && activity?.let { !it.isFinishing }!!) {
                        heart.setImageResource(R.drawable.ic_main_subscribe_red)

                        // With repeat index -1, vibrate plays the pattern once; the array
                        // alternates off and on durations in milliseconds, starting with a wait.
                        val vibrator = ctx.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                        if (vibrator != null && vibrator.hasVibrator()) {
                            vibrator.vibrate(HEART_PATTERN, -1)
                        }
                        // The red icon stays visible for the pulse and is restored to the normal
                        // icon when the animation's callback fires.
                        heart.animateHeartPulse {
                            heart.setImageResource(R.drawable.ic_main_subscribe)
                        }
                    }
                }
            }, 500)
        }
    }

    companion object {
        /**
         * Column count of the tile grid.
         */
        private val SPAN_COUNT = 3
        /**
         * Vibration timings for the long-press heart effect.
         */
        private val HEART_PATTERN = longArrayOf(375, 25, 225, 25, 725, 25, 225, 25, 725, 25, 225, 25, 725, 25, 225, 25, 725)

        fun newInstance(): MainFragment {
            return MainFragment()
        }
    }
}
