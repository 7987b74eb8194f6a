/*
 * Drives the tours screens through their Compose UI and map under Robolectric: the tours tab in
 * MainActivity, ToursListActivity with its filter dialog, and TourDetailsActivity. Texts are read
 * and nodes clicked through the Compose semantics trees under a view. Each click waits for layout
 * before and after, so later reads see the new state. Map effects are read from the GoogleMap
 * found under the view, and started screens from the activity shadow.
 */
package eu.oblalix.skanzen.tours

import android.content.Intent
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.tours.filter.ToursFilterDialogFragment
import app.tours.list.ToursListViewModel
import app.tours.tab.ToursTabFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.bottomnavigation.BottomNavigationView
import eu.oblalix.skanzen.ComposeDispatcherRule
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.ThematicTour
import eu.oblalix.skanzen.awaitLaidOut
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.composeRoots
import eu.oblalix.skanzen.googleMap
import eu.oblalix.skanzen.screenTexts
import eu.oblalix.skanzen.startServer
import eu.oblalix.skanzen.ui.MainActivity
import eu.oblalix.skanzen.ui.articles.detail.PageDetailsActivity
import eu.oblalix.skanzen.ui.articles.detail.PageHeader
import eu.oblalix.skanzen.ui.tours.detail.TourDetailsActivity
import eu.oblalix.skanzen.ui.tours.list.ToursListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class ToursScreensTest {
    @get:Rule val composeDispatcher = ComposeDispatcherRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** Waits until the texts under [view] fulfil [done]; Compose is laid out first, as a drawn frame would. */
    private fun await(view: View, done: (List<String>) -> Boolean) = awaitLaidOut(view) { done(screenTexts(view)) }

    /** Taps the Compose node showing [text] (or its nearest clickable ancestor). */
    private fun click(view: View, text: String) = clickWhere(view) { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
    }

    private fun clickWhere(view: View, match: (SemanticsNode) -> Boolean) {
        // Walks the unmerged tree depth-first, testing a parent before its children, and returns
        // the first match.
        fun find(node: SemanticsNode): SemanticsNode? =
            if (match(node)) node else node.children.firstNotNullOfOrNull { find(it) }
        // Lays out first, so the semantics trees exist before the search.
        await(view) { true }
        var node = composeRoots(view).firstNotNullOfOrNull { find(it.semanticsOwner.unmergedRootSemanticsNode) }
            ?: throw AssertionError("no node to click")
        // A matched text node often has no click action of its own, so the search climbs to the
        // nearest ancestor that has one. A match with no clickable ancestor reaches a null parent
        // and throws.
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
        // Invokes the click action directly, with no touch event.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        // Waits again, so the effects of the click are laid out before the caller reads.
        await(view) { true }
    }

    @Test
    fun tabShowsHighlightsAfterRetryDrawsTheFirstOnTheMapAndOpensToursListsAndPages() {
        // With the server stopped, the tab's first load fails and shows a retry button labelled
        // with R.string.next.
        startServer().stop()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.tours
        awaitMain { activity.supportFragmentManager.findFragmentById(R.id.content_frame) is ToursTabFragment }
        val view = activity.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
        val retry = app.getString(R.string.next)
        // The finally block restarts the server even if the retry button never shows, and it does
        // so before the retry click so that the reload reaches the server.
        try {
            await(view) { retry in it }
        } finally {
            startServer()
        }
        click(view, retry)
        await(view) { it.containsAll(listOf("Crafts of the village", "Churches and houses", "All tours")) }

        val map = googleMap(view)
        // The first highlight puts three markers and one polyline on the map.
        awaitMain { map.markers.size == 3 }
        assertEquals(1, map.polylines.size)

        click(view, "Churches and houses")
        // nextStartedActivity removes the start it returns, so each later read sees only the start
        // caused by the next click.
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(TourDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(202, details.getParcelableExtra<ThematicTour>("tour")!!.id)
        click(view, "All tours")
        // "All tours" opens the list without the filter dialog; "Filter" opens it with
        // show_filters set.
        assertFalse(shadowOf(activity).nextStartedActivity.getBooleanExtra("show_filters", false))
        click(view, "Filter")
        val filtered = shadowOf(activity).nextStartedActivity
        assertEquals(ToursListActivity::class.java.name, filtered.component!!.className)
        assertTrue(filtered.getBooleanExtra("show_filters", false))

        val mill = map.markers.first { it.title == "Water mill" }
        // Tapping a marker and then its info window opens the POI's page: page 101, with a POI
        // header for POI 1.
        map.performMarkerClick(mill)
        map.performInfoWindowClick(mill)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(PageDetailsActivity::class.java.name, page.component!!.className)
        val params = page.getParcelableExtra<PageDetailParams>("params")!!
        assertEquals(101, params.pageId)
        assertEquals(1, (params.header as PageHeader.PoiHeader).id)
    }

    @Test
    fun listOpensItsFilterDialogWhoseChoiceNarrowsTheListAndOpensDetails() {
        startServer()
        // show_filters makes the list open its filter dialog on its own.
        val intent = Intent(app, ToursListActivity::class.java).putExtra("show_filters", true)
        val activity = Robolectric.buildActivity(ToursListActivity::class.java, intent).setup().get()
        val list = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        // The first three cards fill the screen.
        val titles = listOf("Crafts of the village", "Churches and houses", "Wine route")
        await(list.requireView()) { it.containsAll(titles) }

        // The dialog is added only after the list is shown, so the test waits for its tag.
        awaitMain { list.childFragmentManager.findFragmentByTag("dialog_filters") != null }
        val dialog = list.childFragmentManager.findFragmentByTag("dialog_filters") as ToursFilterDialogFragment
        await(dialog.requireView()) { "Wine" in it }
        // Checks the Wine tag and confirms with the filter button; the list then reloads to show
        // Wine route without Crafts of the village.
        click(dialog.requireView(), "Wine")
        click(dialog.requireView(), app.getString(R.string.filter))
        await(list.requireView()) { "Wine route" in it && "Crafts of the village" !in it }

        click(list.requireView(), "Wine route")
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(203, details.getParcelableExtra<ThematicTour>("tour")!!.id)

        // a search that matches no tour says so once the list has loaded
        ViewModelProvider(list)[ToursListViewModel::class.java].onTextFilterChanged("no such tour")
        // The message and the absence of the card are awaited together, so a state that still
        // shows the old cards does not pass.
        await(list.requireView()) { app.getString(R.string.no_tours_found) in it && "Wine route" !in it }
    }

    @Test
    fun detailsShowTheTourWithItsPoisZoomToOneOpenItsPageAndShare() {
        startServer()
        // Only the id is set; the titles awaited below come from the server.
        val intent = Intent(app, TourDetailsActivity::class.java).putExtra("tour", ThematicTour(id = 201))
        val activity = Robolectric.buildActivity(TourDetailsActivity::class.java, intent).setup().get()
        val view = activity.findViewById<View>(R.id.fragment_container)
        await(view) { it.containsAll(listOf("Crafts of the village", "Water mill", "Wine press house")) }
        assertTrue(screenTexts(view).any { it.endsWith(" km") })
        val map = googleMap(view)
        awaitMain { map.markers.size == 3 }
        assertEquals(1, map.polylines.size)

        // Tapping a POI in the list zooms the map to level 17 on that POI, at latitude 47.6935,
        // and opens its marker's info window.
        click(view, "Water mill")
        assertEquals(17f, map.cameraPosition.zoom)
        assertEquals(47.6935, map.cameraPosition.target.latitude, 1e-6)
        assertTrue(map.markers.first { it.title == "Water mill" }.isInfoWindowShown)

        // The button shows the more_details string in upper case, so the click searches for that
        // form.
        click(view, app.getString(R.string.more_details).uppercase())
        assertEquals(106, shadowOf(activity).nextStartedActivity.getParcelableExtra<PageDetailParams>("params")!!.pageId)

        // The share button: the icon button at the top right.
        clickWhere(view) { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.top < 1f && it.boundsInRoot.left > 0f }
        // Sharing goes through a chooser whose wrapped intent carries the tour's site link as
        // text.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://museum.example/content/thematic-tours/201", shared.getStringExtra(Intent.EXTRA_TEXT))
    }
}
