/*
 * Drives MainActivity's home tab under Robolectric against the server from startServer. It covers
 * three things: the error and retry path, the reload after a private identifier is stored, and
 * where each tap on the tab leads. Texts are read from the Compose semantics of the window's decor
 * view, and awaitMain polls until a condition holds. Started screens are checked through the
 * shadow activity's nextStartedActivity, which hands out each recorded intent once, so each check
 * reads the intent of the tap just before it.
 */
package eu.oblalix.skanzen.dashboard

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.IntentCompat
import api.TicketLinks
import androidx.lifecycle.ViewModelProvider
import app.dashboard.DashboardTabFragment
import app.dashboard.DashboardViewModel
import app.places.PrivateIdentifierStore
import eu.oblalix.skanzen.ComposeDispatcherRule
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.awaitLaidOut
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.clickText
import eu.oblalix.skanzen.clickables
import eu.oblalix.skanzen.composeTexts
import eu.oblalix.skanzen.semanticsNodes
import eu.oblalix.skanzen.startServer
import eu.oblalix.skanzen.ui.MainActivity
import eu.oblalix.skanzen.ui.articles.detail.PageHeader
import eu.oblalix.skanzen.ui.information.InformationActivity
import eu.oblalix.skanzen.ui.settings.SettingsActivity
import models.EventInfo
import ui.pagedetail.PageDetailParams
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

    private lateinit var activity: MainActivity

    /** The app's start, on its home tab. */
    private fun showDashboard(): View {
        // setup() takes the activity through create, start and resume and makes it visible. The
        // activity is kept for string lookups and started-intent checks.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity.window.decorView
    }

    @Test
    fun failedLoadShowsErrorThenRetryShowsFeaturedStripAndNews() {
        // Stopping the server makes the tab's first load fail with a connection error.
        startServer().stop()
        val screen = showDashboard()
        awaitMain { activity.getString(R.string.error_message_connection_failed) in composeTexts(screen) }

        startServer()
        // The retry button is labelled with R.string.next. The test treats More news appearing as
        // the sign that the reload finished.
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
        val tab = activity.supportFragmentManager.fragments.first { it is DashboardTabFragment }
        // ViewModelProvider on the tab fragment returns the instance the tab already holds, so
        // homeResponse is the data on screen.
        val viewModel = ViewModelProvider(tab)[DashboardViewModel::class.java]
        // Before any identifier is stored, the featured list has two titled items and one item
        // without a title.
        assertEquals(listOf("The bakery is open again", "Harvest festival", null), viewModel.homeResponse!!.featuredItems.map { it.title })

        // Only storing the identifier happens here, with no tap or reload call, yet the view model
        // must reload and add the private event to the featured items.
        PrivateIdentifierStore.addIdentifier(302, "garden-party-7F3K")
        awaitMain { viewModel.homeResponse!!.featuredItems.any { it.title == "Garden party" } }
    }

    @Test
    fun featuredPagesStripAndSettingsOpenTheirScreens() {
        startServer()
        val screen = showDashboard()
        awaitMain { "More news" in composeTexts(screen) }
        // Each call consumes one started intent, so it has to follow exactly one tap.
        fun opened(): Intent = shadowOf(activity).nextStartedActivity

        clickText(screen, "The bakery is open again")
        val params = IntentCompat.getParcelableExtra(opened(), "params", PageDetailParams::class.java)!!
        assertEquals(107 to PageHeader.NewsArticleHeader::class, params.pageId to params.header::class)
        // Runs the pager's PageRight action to bring the next featured page into view, then waits
        // for its text to be laid out before tapping it.
        semanticsNodes(screen).first { it.config.getOrNull(SemanticsActions.PageRight) != null }.config[SemanticsActions.PageRight].action!!()
        awaitLaidOut(screen) { "Harvest festival" in composeTexts(screen) }
        clickText(screen, "Harvest festival")
        // Event pages receive an EventInfo in the event extra, not PageDetailParams.
        assertEquals(301, IntentCompat.getParcelableExtra(opened(), "event", EventInfo::class.java)!!.id)

        clickText(screen, "Buy ticket")
        // The ticket and weather items start intents that carry their link as the data.
        assertEquals(Uri.parse(TicketLinks.ticketPurchaseUrl), opened().data)
        clickText(screen, "21 °C\nMuseum grounds")
        assertEquals(Uri.parse("https://museum.example/weather"), opened().data)
        clickText(screen, "Information")
        assertEquals(InformationActivity::class.java.name, opened().component!!.className)
        // the gear, drawn over the content
        click(clickables(screen).last { it.config.getOrNull(SemanticsProperties.Role) == Role.Button })
        assertEquals(SettingsActivity::class.java.name, opened().component!!.className)
    }
}
