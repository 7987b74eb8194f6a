/*
 * Hosts the app's bottom-navigation screen. It swaps one of four tab fragments into the content
 * frame and turns incoming links for the site domain into detail screens. A link is parsed from
 * the intent and mapped to the tab that owns its content type. It is then opened directly or
 * fetched from the API first, and the detail activity starts once this activity is at least
 * STARTED. showTab is the one path that checks the menu item, tints and lifts its icon, replaces
 * the fragment and toggles the back callback. onPostCreate repeats the visual and back parts after
 * a restore. Back on any non-dashboard tab returns to the dashboard.
 */
package eu.oblalix.skanzen.ui

import setup.SystemSetup
import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStateAtLeast
import api.ApiManager
import api.Result
import app.content.ContentLink
import app.dashboard.DashboardTabFragment
import app.places.PrivateIdentifierStore
import app.places.SessionManager
import app.tours.tab.ToursTabFragment
import binding.BottomNavigationBinding
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.navigation.NavigationBarView
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.ui.articles.detail.PageDetailsActivity
import eu.oblalix.skanzen.ui.articles.detail.PageHeader
import eu.oblalix.skanzen.ui.events.EventDetailsActivity
import eu.oblalix.skanzen.ui.tours.detail.TourDetailsActivity
import kotlinx.coroutines.launch
import places.map.PlacesTabFragment
import ui.geocaching.tab.GeocachingTabFragment
import ui.pagedetail.PageDetailParams
import base.BaseActivity
import kotlin.math.roundToInt

class MainActivity : BaseActivity(), NavigationBarView.OnItemSelectedListener {

    companion object {
        /**
         * The back callback is enabled only when the selected tab differs from this id, so back on
         * the dashboard is left to the dispatcher's other callbacks or the default behaviour.
         */
        private const val HOME_ITEM_ID = R.id.dashboard
    }

    private lateinit var binding: BottomNavigationBinding
    /**
     * Assigned in onCreate before any showTab call; its enabled flag mirrors whether the current
     * tab is something other than home.
     */
    private var backCallback: OnBackPressedCallback? = null

    /**
     * Chooses the tab shown behind a detail screen: pages, events, program items and news go under
     * the dashboard, both point-of-interest kinds under places, and thematic tours under tours.
     */
    private fun menuIdForLink(link: ContentLink): Int = when (link) {
        is ContentLink.Page, is ContentLink.Event,
        is ContentLink.ProgramItem, is ContentLink.News -> R.id.dashboard
        is ContentLink.PointOfInterest,
        is ContentLink.ServicePointOfInterest -> R.id.places
        is ContentLink.ThematicTour -> R.id.tours
    }

    /**
     * Only pages open at once, with an empty header, because just the id is needed. Every other
     * kind loads its details in lifecycleScope and starts the detail activity only on
     * Result.Success; any other result is dropped with no feedback. withStateAtLeast(STARTED)
     * holds a response that arrives while the activity is stopped until it is started again.
     */
    private fun handleLink(link: ContentLink) {
        when (link) {
            is ContentLink.Page -> {
                val params = PageDetailParams(
                    pageId = link.id,
                    header = PageHeader.EmptyHeader,
                    showLocalizationWarning = false
                )
                startActivity(Intent(this, PageDetailsActivity::class.java).apply {
                    putExtra("params", params)
                })
            }
            is ContentLink.Event -> {
                // The identifier is stored under the event id and also passed along with the
                // details request; events without one skip the store.
                if (link.identifier != null) {
                    PrivateIdentifierStore.addIdentifier(link.id, link.identifier)
                }
                lifecycleScope.launch {
                    val result = ApiManager.getEventDetails(link.id, link.identifier)
                    if (result is Result.Success) {
                        lifecycle.withStateAtLeast(Lifecycle.State.STARTED) {
                            startActivity(Intent(this@MainActivity, EventDetailsActivity::class.java).apply {
                                putExtra("event", result.data)
                            })
                        }
                    }
                }
            }
            is ContentLink.ProgramItem -> {
                lifecycleScope.launch {
                    val result = ApiManager.getProgramItemDetails(link.id)
                    if (result is Result.Success) {
                        lifecycle.withStateAtLeast(Lifecycle.State.STARTED) {
                            val item = result.data
                            // Program items without a root page have nothing to show, so the block
                            // returns without starting an activity; news and both
                            // point-of-interest kinds below follow the same rule.
                            val rootPageId = item.rootPageId ?: return@withStateAtLeast
                            val params = PageDetailParams(
                                pageId = rootPageId,
                                header = PageHeader.ProgramItemHeader(item.id, item),
                                showLocalizationWarning = false
                            )
                            startActivity(Intent(this@MainActivity, PageDetailsActivity::class.java).apply {
                                putExtra("params", params)
                            })
                        }
                    }
                }
            }
            is ContentLink.News -> {
                lifecycleScope.launch {
                    val result = ApiManager.getNewsDetails(link.id)
                    if (result is Result.Success) {
                        lifecycle.withStateAtLeast(Lifecycle.State.STARTED) {
                            val news = result.data
                            val rootPageId = news.rootPageId ?: return@withStateAtLeast
                            val params = PageDetailParams(
                                pageId = rootPageId,
                                header = PageHeader.NewsArticleHeader(news.id, news),
                                showLocalizationWarning = news.showLocalizationWarning
                            )
                            startActivity(Intent(this@MainActivity, PageDetailsActivity::class.java).apply {
                                putExtra("params", params)
                            })
                        }
                    }
                }
            }
            is ContentLink.PointOfInterest -> {
                lifecycleScope.launch {
                    val result = ApiManager.getPoiDetails(link.id)
                    if (result is Result.Success) {
                        lifecycle.withStateAtLeast(Lifecycle.State.STARTED) {
                            val poi = result.data
                            val rootPageId = poi.rootPageId ?: return@withStateAtLeast
                            val params = PageDetailParams(
                                pageId = rootPageId,
                                header = PageHeader.PoiHeader(poi.id, poi),
                                showLocalizationWarning = poi.showLocalizationWarning
                            )
                            startActivity(Intent(this@MainActivity, PageDetailsActivity::class.java).apply {
                                putExtra("params", params)
                            })
                        }
                    }
                }
            }
            is ContentLink.ServicePointOfInterest -> {
                lifecycleScope.launch {
                    val result = ApiManager.getServicePoiDetails(link.id)
                    if (result is Result.Success) {
                        lifecycle.withStateAtLeast(Lifecycle.State.STARTED) {
                            val spoi = result.data
                            val rootPageId = spoi.rootPageId ?: return@withStateAtLeast
                            val params = PageDetailParams(
                                pageId = rootPageId,
                                header = PageHeader.ServicePoiHeader(spoi.id, spoi),
                                showLocalizationWarning = spoi.showLocalizationWarning
                            )
                            startActivity(Intent(this@MainActivity, PageDetailsActivity::class.java).apply {
                                putExtra("params", params)
                            })
                        }
                    }
                }
            }
            is ContentLink.ThematicTour -> {
                lifecycleScope.launch {
                    val result = ApiManager.getTourDetails(link.id)
                    if (result is Result.Success) {
                        lifecycle.withStateAtLeast(Lifecycle.State.STARTED) {
                            startActivity(Intent(this@MainActivity, TourDetailsActivity::class.java).apply {
                                putExtra("tour", result.data)
                            })
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for intents with no data or no host, and for hosts other than the site_domain
     * string. For example, a link whose host matches site_domain goes on to ContentLink.fromUri,
     * while one from any other domain is ignored.
     */
    private fun parseLink(intent: Intent): ContentLink? {
        val uri = intent.data ?: return null
        val host = uri.host ?: return null
        if (host != getString(R.string.site_domain)) return null
        return ContentLink.fromUri(uri)
    }


    /**
     * A new fragment instance is built on every call, so a tab's state is not kept when switching
     * away and back. Unknown ids return false, which tells the navigation bar not to select the
     * item.
     */
    private fun showTab(itemId: Int): Boolean {
        val fragment: Fragment = when (itemId) {
            R.id.dashboard -> DashboardTabFragment()
            R.id.places -> PlacesTabFragment()
            R.id.tours -> ToursTabFragment()
            R.id.geocaching -> GeocachingTabFragment()
            else -> return false
        }

        // Update checked state (for non-user calls like back press)
        val item = binding.bottomNavigation.menu.findItem(itemId)
        if (!item.isChecked) item.isChecked = true

        // Tint active icon with the tab's accent color
        tintNavIcon(item)
        // Lifts the selected icon and lowers the one that was lifted before.
        animateNavIcon(item)

        // replace discards the previous tab fragment rather than stacking it, and nothing is added
        // to the back stack; back is handled by the callback instead.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.animator.advance_in, R.animator.advance_out)
            .replace(R.id.content_frame, fragment)
            .commit()

        // Leaving the dashboard arms back to return there; arriving on it disarms back again.
        backCallback?.isEnabled = itemId != HOME_ITEM_ID
        return true
    }

    /**
     * The tint list applies to the whole bar, so each call rebuilds it: the checked state gets the
     * selected tab's accent and every other state gets black. For example, selecting places
     * colours only the checked icon with nav_places. The empty state set matches anything, so it
     * must stay last.
     */
    private fun tintNavIcon(item: MenuItem) {
        val color = when (item.itemId) {
            R.id.dashboard -> R.color.nav_dashboard
            R.id.places    -> R.color.nav_places
            R.id.tours     -> R.color.nav_tours
            R.id.geocaching -> R.color.nav_geocaching
            else           -> R.color.zs_black
        }
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            ),
            intArrayOf(
                ContextCompat.getColor(binding.bottomNavigation.context, color),
                ContextCompat.getColor(binding.bottomNavigation.context, R.color.zs_black)
            )
        )
        binding.bottomNavigation.itemIconTintList = colorStateList
    }

    @SuppressLint("RestrictedApi")
    private fun animateNavIcon(item: MenuItem) {
        // The cast assumes the bar's menu view is a BottomNavigationMenuView; menuView and
        // findItemView are restricted library APIs, hence the lint suppression.
        val menuView = binding.bottomNavigation.menuView as BottomNavigationMenuView
        val selectedView = menuView.findItemView(item.itemId)
        for (i in 0 until menuView.childCount) {
            val child = menuView.getChildAt(i)
            val targetY = if (child === selectedView) {
                // The selected child moves up 3dp, rounded to whole pixels; at density 2.625 that
                // is -7.875, which rounds to -8px. Every other child animates back to 0.
                val dp = child.resources.displayMetrics.density
                (-3f * dp).roundToInt().toFloat()
            } else 0f
            child.animate()
                .translationY(targetY)
                .start()
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Reselecting the current tab reports success without rebuilding its fragment.
        if (item.isChecked) return true
        return showTab(item.itemId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.Theme_Skanzen)
        enableEdgeToEdge()
        // The window background is read from the current theme's windowBackground attribute and
        // set on the window explicitly; the typed array is recycled right after.
        val ta = obtainStyledAttributes(null, intArrayOf(android.R.attr.windowBackground), 0, 0)
        window.setBackgroundDrawable(ta.getDrawable(0))
        ta.recycle()
        binding = BottomNavigationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SystemSetup.install(this)

        // Starts disabled; showTab and onPostCreate enable it when a non-home tab is selected.
        val callback = object : OnBackPressedCallback(false) {
            override fun handleOnBackStarted(backEvent: BackEventCompat) {
                binding.contentFrame.alpha = 1f
            }

            override fun handleOnBackProgressed(backEvent: BackEventCompat) {
                // Progress is scaled by 1.75 and clamped to 0.5–1. At progress 0.2 the alpha is
                // 0.65, and from about 0.286 onward it stays at 0.5.
                binding.contentFrame.alpha = (1f - backEvent.progress * 1.75f).coerceIn(0.5f, 1f)
            }

            // Finishing the gesture restores full opacity and switches to the dashboard, which
            // disables this callback, so the next back uses the default handling.
            override fun handleOnBackPressed() {
                binding.contentFrame.alpha = 1f
                showTab(R.id.dashboard)
            }

            override fun handleOnBackCancelled() {
                binding.contentFrame.alpha = 1f
            }
        }
        backCallback = callback
        // Registered with this activity as lifecycle owner, so the dispatcher drops it when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, callback)

        binding.bottomNavigation.setOnItemSelectedListener(this)

        // Relaunched from recents: drop the old deep link so it isn't handled again
        if (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0) {
            // With the data cleared, parseLink below returns null and the home tab is shown
            // instead of repeating the link.
            intent.data = null
            setIntent(intent)
        }

        // On a restore, no link is handled and showTab is skipped; the fragment manager brings
        // back the fragment, and onPostCreate restores the icon state.
        val deepLink = if (savedInstanceState == null) parseLink(intent) else null
        if (deepLink != null) {
            // The matching tab is shown before the detail screen opens, so returning from the
            // detail lands on that tab.
            showTab(menuIdForLink(deepLink))
            handleLink(deepLink)
        } else if (savedInstanceState == null) {
            showTab(HOME_ITEM_ID)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the activity becomes visible, not just on first creation.
        SessionManager.getInstance().refreshToken()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent is not called, so getIntent still returns the launching intent. Links from
        // other hosts or without data are ignored here.
        parseLink(intent)?.let { link ->
            showTab(menuIdForLink(link))
            handleLink(link)
        }
    }

    /** Applies the selected item's icon tint and offset, and enables back off the home tab. */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // showTab is not called on restore, so the restored selection gets its tint and offset,
        // and back its return to the dashboard, here, after state restoration.
        binding.bottomNavigation.menu.findItem(binding.bottomNavigation.selectedItemId)?.let {
            tintNavIcon(it)
            animateNavIcon(it)
        }
        backCallback?.isEnabled = binding.bottomNavigation.selectedItemId != HOME_ITEM_ID
    }

}
