package eu.oblalix.skanzen.dashboard

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.dashboard.DashboardTabFragment
import app.dashboard.DashboardViewModel
import app.places.PrivateIdentifierStore
import eu.oblalix.skanzen.ComposeDispatcherRule
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.composeTexts
import eu.oblalix.skanzen.server.MuseumServer
import eu.oblalix.skanzen.startServer
import eu.oblalix.skanzen.ui.news.NewsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardTabTest {
    @get:Rule val composeDispatcher = ComposeDispatcherRule()

    private lateinit var activity: FragmentActivity
    private val fragment = DashboardTabFragment()

    /** The dashboard tab, as the main screen hosts it. */
    private fun showDashboard(): View {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity.window.decorView
    }

    @Test
    fun failedLoadShowsErrorThenRetryShowsFeaturedStripAndNews() {
        MuseumServer.start(8080).stop()
        val screen = showDashboard()
        awaitMain { activity.getString(R.string.error_message_connection_failed) in composeTexts(screen) }

        startServer()
        clickText(screen, activity.getString(R.string.next))
        awaitMain { "More news" in composeTexts(screen) }
        val texts = composeTexts(screen)
        // the first featured page, the strip, then the news rows
        assertTrue(texts.containsAll(listOf("The bakery is open again", "Buy ticket", "21 °C\nMuseum grounds",
            "Information", "Harvest festival programme", "Winter opening hours")))

        clickText(screen, "More news")
        assertEquals(NewsListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun storedPrivateIdentifierReloadsWithThePrivateEvent() {
        startServer()
        val screen = showDashboard()
        awaitMain { "More news" in composeTexts(screen) }
        val viewModel = ViewModelProvider(fragment)[DashboardViewModel::class.java]
        assertEquals(listOf("The bakery is open again", "Harvest festival", null), viewModel.homeResponse!!.featuredItems.map { it.title })

        PrivateIdentifierStore.addIdentifier(302, "garden-party-7F3K")
        awaitMain { viewModel.homeResponse!!.featuredItems.any { it.title == "Garden party" } }
    }
}
