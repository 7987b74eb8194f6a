/*
 * Checks NewsListActivity against the server from startServer. With the server down it shows the
 * connection error, and the R.string.next button retries. Tapping a news row then starts
 * PageDetailsActivity with that item's page id.
 */
package eu.oblalix.skanzen.dashboard

import androidx.core.content.IntentCompat
import eu.oblalix.skanzen.ComposeDispatcherRule
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.awaitLaidOut
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.clickText
import eu.oblalix.skanzen.composeTexts
import eu.oblalix.skanzen.startServer
import eu.oblalix.skanzen.ui.articles.detail.PageDetailsActivity
import eu.oblalix.skanzen.ui.news.NewsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.pagedetail.PageDetailParams

@RunWith(RobolectricTestRunner::class)
class NewsListTest {
    @get:Rule val composeDispatcher = ComposeDispatcherRule()

    @Test
    fun failedLoadShowsErrorThenRetryListsNewsThatOpenTheirPages() {
        startServer().stop()
        val activity = Robolectric.buildActivity(NewsListActivity::class.java).setup().get()
        val screen = activity.window.decorView
        awaitMain { activity.getString(R.string.error_message_connection_failed) in composeTexts(screen) }

        startServer()
        clickText(screen, activity.getString(R.string.next))
        awaitLaidOut(screen) { "The bakery is open again" in composeTexts(screen) }
        // The screen heading and a second item, with its text, are listed alongside the first
        // item.
        assertTrue(composeTexts(screen).containsAll(listOf("News", "Harvest festival programme", "Music, dance and wine.")))

        clickText(screen, "Harvest festival programme")
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(PageDetailsActivity::class.java.name, page.component!!.className)
        // 108 is the page id this item carries in the server's data.
        assertEquals(108, IntentCompat.getParcelableExtra(page, "params", PageDetailParams::class.java)!!.pageId)
    }
}
