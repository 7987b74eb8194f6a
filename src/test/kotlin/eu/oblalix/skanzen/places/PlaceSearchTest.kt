/*
 * Drives PlaceSearchActivity against the test server. Each test first awaits the full list, then
 * picks a place either by typing or by a category chip. The activity must then finish with
 * RESULT_OK and the chosen DestinationPlace under the "poi" extra. The category tests check which
 * toilet counts as closest, measured from the fix or, when there is none, from the entrance.
 */
package eu.oblalix.skanzen.places

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.IntentCompat
import app.model.DestinationPlace
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.screenTexts
import eu.oblalix.skanzen.startServer
import eu.oblalix.skanzen.ui.places.search.PlaceSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlaceSearchTest {

    private fun search(): PlaceSearchActivity {
        startServer()
        val activity = Robolectric.buildActivity(PlaceSearchActivity::class.java).setup().get()
        // The church being listed before any query marks the unfiltered list as loaded.
        awaitMain { "Village church" in screenTexts(activity.window.decorView) }
        return activity
    }

    private fun chosenPlace(activity: Activity): DestinationPlace {
        awaitMain { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return IntentCompat.getParcelableExtra(shadowOf(activity).resultIntent, "poi", DestinationPlace::class.java)!!
    }

    private fun closestToilet(): DestinationPlace {
        val activity = search()
        val label = activity.getString(R.string.category_toilet)
        val chips = ArrayList<View>()
        // findViewsWithText matches case-insensitively on containment, so the click goes to the
        // first view whose description equals the label exactly.
        activity.window.decorView.findViewsWithText(chips, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        chips.first { it.contentDescription == label }.performClick()
        return chosenPlace(activity)
    }

    @Test
    fun typedTextNarrowsTheListAndTheTappedPlaceIsReturned() {
        grantLocation()
        val activity = search()
        val root = activity.window.decorView
        // Surrounding spaces and upper case in the query still find the water mill, so the filter
        // trims the query and ignores case.
        activity.findViewById<SearchView>(R.id.search_view).setQuery("  MILL ", false)
        awaitMain { "Village church" !in screenTexts(root) }
        assertTrue("Water mill" in screenTexts(root))

        val row = ArrayList<View>().also { root.findViewsWithText(it, "Water mill", View.FIND_VIEWS_WITH_TEXT) }
            .first { it is TextView }.parent as View
        row.performClick()
        assertEquals(1, chosenPlace(activity).id)
    }

    @Test
    fun categoryReturnsItsPlaceClosestToTheVisitor() {
        grantLocation(47.6958, 19.0512)
        // From 47.6958, 19.0512 the closest toilet has id 27, while from the entrance the next
        // test expects id 21.
        assertEquals(27, closestToilet().id)
    }

    @Test
    fun categoryWithoutAFixSearchesFromTheEntrance() {
        grantLocation()
        assertEquals(21, closestToilet().id)
    }
}
