/*
 * Opens EventDetailsActivity directly with an Event in its intent, the way open builds it, and
 * checks what the screen shows and starts. One test begins with the server down: it checks that
 * the title from the extra shows next to the error, then retries and follows a programme row to
 * its page. The other test opens a private event and checks that its identifier is stored and
 * carried into the shared link.
 */
package eu.oblalix.skanzen.dashboard

import android.content.Intent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.content.IntentCompat
import app.places.PrivateIdentifierStore
import eu.oblalix.skanzen.ComposeDispatcherRule
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.home.Event
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.clickText
import eu.oblalix.skanzen.clickables
import eu.oblalix.skanzen.composeTexts
import eu.oblalix.skanzen.startServer
import eu.oblalix.skanzen.ui.articles.detail.PageDetailsActivity
import eu.oblalix.skanzen.ui.events.EventDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.pagedetail.PageDetailParams

@RunWith(RobolectricTestRunner::class)
class EventDetailsTest {
    @get:Rule val composeDispatcher = ComposeDispatcherRule()

    private val app = RuntimeEnvironment.getApplication()

    /** The screen as the dashboard, a page link or an event link starts it: the event in its "event" extra. */
    private fun open(event: Event) = Robolectric.buildActivity(EventDetailsActivity::class.java,
        Intent(app, EventDetailsActivity::class.java).putExtra("event", event)).setup().get()

    @Test
    fun eventShowsAtOnceThenItsDetailsAfterRetryAndRowsOpenPages() {
        startServer().stop()
        // Only the id and title are given, and the title must appear even though loading the
        // details fails.
        val activity = open(Event(301, "Harvest festival"))
        val screen = activity.window.decorView
        awaitMain { app.getString(R.string.error_message_connection_failed) in composeTexts(screen) }
        assertTrue("Harvest festival" in composeTexts(screen))

        startServer()
        // Retry is the button labelled R.string.next. Folk dance appearing marks that the details
        // arrived.
        clickText(screen, app.getString(R.string.next))
        awaitMain { "Folk dance" in composeTexts(screen) }
        assertTrue(composeTexts(screen).containsAll(listOf("Grape treading and folk dance.", "Harvest festival programme",
            "Grape treading")))

        clickText(screen, "Grape treading")
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(PageDetailsActivity::class.java.name, page.component!!.className)
        // Programme rows open PageDetailsActivity with the page id inside PageDetailParams under
        // the params extra.
        assertEquals(108, IntentCompat.getParcelableExtra(page, "params", PageDetailParams::class.java)!!.pageId)
    }

    @Test
    fun privateEventKeepsItsIdentifierAndSharesItsLink() {
        startServer()
        val activity = open(Event(302, isPrivate = true, identifier = "garden-party-7F3K"))
        val screen = activity.window.decorView
        awaitMain { "Welcome toast" in composeTexts(screen) }
        // Just opening the screen records the event's identifier in PrivateIdentifierStore.
        assertEquals(listOf("garden-party-7F3K"), PrivateIdentifierStore.identifiers)

        // back, then share
        click(clickables(screen).filter { it.config.getOrNull(SemanticsProperties.Role) == Role.Button }[1])
        val chooser = shadowOf(activity).nextStartedActivity
        // The share goes through a chooser, so the actual send intent sits in the chooser's
        // EXTRA_INTENT extra. Its text is the event link, with the identifier as a query
        // parameter.
        val share = IntentCompat.getParcelableExtra(chooser, Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("https://museum.example/content/events/302?identifier=garden-party-7F3K", share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
