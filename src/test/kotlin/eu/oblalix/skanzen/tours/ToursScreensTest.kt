package eu.oblalix.skanzen.tours

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import app.model.Timestamp
import app.tours.filter.ToursFilterDialogFragment
import app.tours.filter.ToursFilterViewModel
import app.tours.list.ToursListViewModel
import app.tours.tab.ToursTabFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import eu.oblalix.skanzen.ComposeDispatcherRule
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.api.entities.ThematicTour
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.screenTexts
import eu.oblalix.skanzen.startServer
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
    @get:Rule val compose = ComposeDispatcherRule()

    private val app get() = RuntimeEnvironment.getApplication()

    /** Taps the Compose node showing [text] (or its nearest clickable ancestor). */
    private fun click(view: View, text: String) = clickWhere(view) { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
    }

    private fun clickWhere(view: View, match: (SemanticsNode) -> Boolean) {
        fun find(node: SemanticsNode): SemanticsNode? =
            if (match(node)) node else node.children.firstNotNullOfOrNull { find(it) }
        fun roots(v: View): List<SemanticsNode> =
            (if (v is RootForTest) listOf(v.semanticsOwner.unmergedRootSemanticsNode) else emptyList()) +
                (if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList())
        var node = roots(view).firstNotNullOfOrNull { find(it) } ?: throw AssertionError("no node to click")
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent!!
        node.config[SemanticsActions.OnClick].action!!.invoke()
        awaitMain { true }
    }

    private fun map(view: View): GoogleMap {
        fun find(v: View): MapView? = v as? MapView ?: (v as? ViewGroup)?.let { g ->
            (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) }
        }
        var map: GoogleMap? = null
        find(view)!!.getMapAsync { map = it }
        awaitMain { map != null }
        return map!!
    }

    @Test
    fun tabShowsHighlightsAfterRetryDrawsTheFirstOnTheMapAndOpensToursListsAndPages() {
        startServer().stop()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, ToursTabFragment()).commitNow()
        val view = activity.findViewById<View>(android.R.id.content)
        val retry = app.getString(R.string.next)
        try {
            awaitMain { retry in screenTexts(view) }
        } finally {
            startServer()
        }
        click(view, retry)
        awaitMain { screenTexts(view).containsAll(listOf("Crafts of the village", "Churches and houses", "All tours (+2)")) }

        val map = map(view)
        awaitMain { map.markers.size == 3 }
        assertEquals(1, map.polylines.size)

        click(view, "Churches and houses")
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(TourDetailsActivity::class.java.name, details.component!!.className)
        assertEquals(202, details.getParcelableExtra<ThematicTour>("tour")!!.id)
        click(view, "All tours (+2)")
        assertFalse(shadowOf(activity).nextStartedActivity.getBooleanExtra("show_filters", false))
        click(view, "Filter")
        val filtered = shadowOf(activity).nextStartedActivity
        assertEquals(ToursListActivity::class.java.name, filtered.component!!.className)
        assertTrue(filtered.getBooleanExtra("show_filters", false))

        map.performInfoWindowClick(map.markers.first { it.title == "Water mill" })
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(PageDetailsActivity::class.java.name, page.component!!.className)
        val params = page.getParcelableExtra<PageDetailParams>("params")!!
        assertEquals(101, params.pageId)
        assertEquals(1, (params.header as PageHeader.PoiHeader).id)
    }

    @Test
    fun listOpensItsFilterDialogWhoseChoiceNarrowsTheListAndOpensDetails() {
        startServer()
        val intent = Intent(app, ToursListActivity::class.java).putExtra("show_filters", true)
        val activity = Robolectric.buildActivity(ToursListActivity::class.java, intent).setup().get()
        val list = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)!!
        val titles = listOf("Crafts of the village", "Churches and houses", "Wine route", "Short family walk")
        try { awaitMain { screenTexts(list.requireView()).containsAll(titles) } } finally { println("DEBUG " + screenTexts(list.requireView()) + " " + (list as eu.oblalix.skanzen.ui.tours.list.ToursListFragment).view) }

        awaitMain { list.childFragmentManager.findFragmentByTag("dialog_filters") != null }
        val dialog = list.childFragmentManager.findFragmentByTag("dialog_filters") as ToursFilterDialogFragment
        awaitMain { "Wine" in screenTexts(dialog.requireView()) }
        click(dialog.requireView(), "Wine")
        click(dialog.requireView(), app.getString(R.string.filter))
        awaitMain { screenTexts(list.requireView()).let { "Wine route" in it && "Crafts of the village" !in it } }

        click(list.requireView(), "Wine route")
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(203, details.getParcelableExtra<ThematicTour>("tour")!!.id)
    }

    @Test
    fun detailsShowTheTourWithItsPoisZoomToOneOpenItsPageAndShare() {
        startServer()
        val intent = Intent(app, TourDetailsActivity::class.java).putExtra("tour", ThematicTour(id = 201))
        val activity = Robolectric.buildActivity(TourDetailsActivity::class.java, intent).setup().get()
        val view = activity.findViewById<View>(R.id.fragment_container)
        awaitMain { screenTexts(view).containsAll(listOf("Crafts of the village", "Water mill", "Wine press house")) }
        assertTrue(screenTexts(view).any { it.endsWith(" km") })
        val map = map(view)
        awaitMain { map.markers.size == 3 }
        assertEquals(1, map.polylines.size)

        click(view, "Water mill")
        assertEquals(17f, map.cameraPosition.zoom)
        assertEquals(47.6935, map.cameraPosition.target.latitude, 1e-6)
        assertTrue(map.markers.first { it.title == "Water mill" }.isInfoWindowShown)

        click(view, app.getString(R.string.more_details).uppercase())
        assertEquals(106, shadowOf(activity).nextStartedActivity.getParcelableExtra<PageDetailParams>("params")!!.pageId)

        // The icon buttons come first: back, then share.
        var index = 0
        clickWhere(view) { it.config.getOrNull(SemanticsActions.OnClick) != null && index++ == 1 }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://museum.example/content/thematic-tours/201", shared.getStringExtra(Intent.EXTRA_TEXT))
    }
}
