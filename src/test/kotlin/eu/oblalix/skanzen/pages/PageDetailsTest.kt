/*
 * Opens PageDetailsActivity through openPage against the test server and checks what each page
 * composes and where its taps lead. Page 101 is opened with and without a POI header, page 102
 * holds the link lists and the elements that must be skipped, and page 106 is both a link target
 * and the page reloaded after a failed load. Each test awaits one text that shows the page has
 * loaded, then reads the composed texts of the decor view and captures started intents through the
 * activity's shadow.
 */
package eu.oblalix.skanzen.pages

import android.content.Intent
import androidx.core.content.IntentCompat
import eu.oblalix.skanzen.ComposeDispatcherRule
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.clickText
import eu.oblalix.skanzen.composeTexts
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.startServer
import eu.oblalix.skanzen.ui.articles.detail.PageDetailsActivity
import eu.oblalix.skanzen.ui.articles.detail.PageHeader
import eu.oblalix.skanzen.ui.navigation.NavigationActivity
import eu.oblalix.skanzen.ui.tours.list.ToursListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ui.pagedetail.PageDetailParams

@RunWith(RobolectricTestRunner::class)
class PageDetailsTest {
    @get:Rule
    val composeDispatcher = ComposeDispatcherRule()

    @Test
    fun pointOfInterestPageFetchesItsHeaderAndShowsEveryElementInPositionOrder() {
        startServer()
        val activity = openPage(PageDetailParams(101, PageHeader.PoiHeader(1, null), false))
        val root = activity.window.decorView
        awaitMain { "The mill at work" in composeTexts(root) }
        val texts = composeTexts(root)
        val headings = listOf("The mill", "Listen", "Pictures", "Next: the church", "About the museum", "The mill at work")
        // Filtering the composed texts keeps their screen order, so one equality check proves both
        // that every heading is present and that the elements follow their position order.
        assertEquals(headings, texts.filter { it in headings })
        // The header came without its POI: fetched, it names the page and brings the POI's actions.
        assertTrue(texts.containsAll(listOf("Water mill", "The wheel has turned since 1820.", "Directions", "Tours", "Reserve")))
        assertFalse(activity.getString(R.string.compose_missing_song_localization_warning) in texts)
    }

    @Test
    fun linkListsAreShownAndUnknownOrAccessibilityOnlyElementsSkipped() {
        startServer()
        val activity = openPage(PageDetailParams(102, PageHeader.EmptyHeader, true))
        val root = activity.window.decorView
        awaitMain { "Folk dance" in composeTexts(root) }
        val texts = composeTexts(root)
        val shown = listOf("Village church", "The church", "See also", "Harvest festival", "News", "Bakery", "Wine route", "Folk dance")
        assertEquals(shown, texts.filter { it in shown })
        // Page 102 does show the missing-song warning, which the previous test shows is absent on
        // page 101.
        assertTrue(activity.getString(R.string.compose_missing_song_localization_warning) in texts)
        assertFalse(texts.any { it.startsWith("The nave") || it == "Not shown by this version" })
    }

    @Test
    fun linkElementsOpenTheScreenOfTheirKind() {
        startServer()
        // Opened with the last parameter true; the link to page 106 below is expected to carry
        // true as well.
        val activity = openPage(PageDetailParams(101, PageHeader.EmptyHeader, true))
        val root = activity.window.decorView
        awaitMain { "About the museum" in composeTexts(root) }

        clickText(root, "About the museum")
        var started = shadowOf(activity).nextStartedActivity
        assertEquals(PageDetailsActivity::class.java.name, started.component?.className)
        // A page link reopens PageDetailsActivity with a new params extra: page 106 with no
        // header.
        assertEquals(PageDetailParams(106, PageHeader.EmptyHeader, true),
            IntentCompat.getParcelableExtra(started, "params", PageDetailParams::class.java))

        clickText(root, "Next: the church")
        started = shadowOf(activity).nextStartedActivity
        val params = IntentCompat.getParcelableExtra(started, "params", PageDetailParams::class.java)!!
        assertEquals(102, params.pageId)
        // A link to a POI page carries a PoiHeader whose POI object is filled in, here id 2,
        // unlike the PoiHeader(1, null) that the tests open page 101 with.
        assertEquals(2, (params.header as PageHeader.PoiHeader).poi?.id)
    }

    @Test
    fun pointOfInterestActionsAndShare() {
        startServer()
        val activity = openPage(PageDetailParams(101, PageHeader.PoiHeader(1, null), false))
        val root = activity.window.decorView
        // Reserve is awaited because the POI actions appear only after the header's POI has been
        // fetched.
        awaitMain { "Reserve" in composeTexts(root) }

        clickText(root, "Directions")
        var started = shadowOf(activity).nextStartedActivity
        assertEquals(NavigationActivity::class.java.name, started.component?.className)
        // Each action passes the fetched POI itself, with id 1, under its own extra key.
        assertEquals(1, IntentCompat.getParcelableExtra(started, "destination_place", POI::class.java)?.id)
        clickText(root, "Tours")
        started = shadowOf(activity).nextStartedActivity
        assertEquals(ToursListActivity::class.java.name, started.component?.className)
        assertEquals(1, IntentCompat.getParcelableExtra(started, "filter_by_poi", POI::class.java)?.id)
        clickText(root, "Reserve")
        started = shadowOf(activity).nextStartedActivity
        // Reservation is sent as an email intent: ACTION_SENDTO with a mailto address, a
        // URL-encoded subject and an empty body.
        assertEquals(Intent.ACTION_SENDTO, started.action)
        assertEquals("mailto:visitors@museum.example?subject=Reservation%20request&body=", started.dataString)
        clickText(root, activity.getString(R.string.title_share))
        started = shadowOf(activity).nextStartedActivity
        // Share is wrapped as EXTRA_INTENT in the started intent, so the shared text is read from
        // that inner intent; it is the POI's web address built from its id 1.
        assertEquals("https://museum.example/content/point-of-interests/1",
            IntentCompat.getParcelableExtra(started, Intent.EXTRA_INTENT, Intent::class.java)?.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun failedLoadShowsTheErrorAndRetryLoadsThePage() {
        // With the server stopped, the first load fails and shows a retry button labelled with
        // R.string.next.
        startServer().stop()
        val activity = openPage(PageDetailParams(106, PageHeader.EmptyHeader, false))
        val root = activity.window.decorView
        val retry = activity.getString(R.string.next)
        awaitMain { retry in composeTexts(root) }

        startServer()
        clickText(root, retry)
        // With the server restarted, the retry fetches page 106 again, and afterwards the retry
        // label is gone.
        awaitMain { "Villages of the region, rebuilt house by house." in composeTexts(root) }
        assertFalse(retry in composeTexts(root))
    }
}
