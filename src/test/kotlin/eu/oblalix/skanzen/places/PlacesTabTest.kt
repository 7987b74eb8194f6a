/*
 * Tests the places tab, a PlacesTabFragment hosted in a bare FragmentActivity, against the test
 * server. It checks the markers for POIs and service places, and the sheet that opens for a tapped
 * marker or for a place returned by the search screen. It also checks how a map tap or Back clears
 * that sheet, and the error and retry path. The last test builds PlacesMapViewProvider on its own
 * to check that replacing its data removes markers of places no longer listed.
 */
package eu.oblalix.skanzen.places

import android.app.Activity
import android.content.Intent
import androidx.core.content.IntentCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import api.errorMessage
import app.model.RichText
import com.google.android.gms.maps.model.LatLng
import eu.oblalix.skanzen.ComposeDispatcherRule
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.api.entities.ServicePOI
import eu.oblalix.skanzen.awaitMain
import eu.oblalix.skanzen.clickText
import eu.oblalix.skanzen.composeTexts
import eu.oblalix.skanzen.googleMap
import eu.oblalix.skanzen.settleCompose
import eu.oblalix.skanzen.startServer
import eu.oblalix.skanzen.ui.navigation.NavigationActivity
import eu.oblalix.skanzen.ui.places.search.PlaceSearchActivity
import eu.oblalix.skanzen.ui.places.tab.PlacesMapViewProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import places.map.PlacesTabFragment
import places.map.PlacesTabViewModel

@RunWith(RobolectricTestRunner::class)
class PlacesTabTest {
    @get:Rule
    val composeDispatcher = ComposeDispatcherRule()

    private fun openTab(): Pair<FragmentActivity, PlacesTabFragment> {
        grantLocation()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PlacesTabFragment()
        // Added to android.R.id.content and committed now, so the fragment's view exists before
        // Compose is settled.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settleCompose()
        return activity to fragment
    }

    @Test
    fun tabShowsThePlacesOnTheMapAndTheChosenOneInTheSheet() {
        startServer()
        val (activity, _) = openTab()
        val root = activity.window.decorView
        val map = googleMap(root)
        // Both kinds of place need markers before any tap: the church is a POI, while the toilets
        // are a service place.
        awaitMain { map.markers.any { it.title == "Village church" } && map.markers.any { it.title == "Toilets" } }

        // Tapping the marker selects its place, and the sheet is then recognised by its Tours
        // action.
        map.performMarkerClick(map.markers.first { it.title == "Water mill" })
        awaitMain { "Tours" in composeTexts(root) }
        assertTrue(composeTexts(root).containsAll(listOf("Water mill", "Details", "Directions")))
        clickText(root, "Directions")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(NavigationActivity::class.java.name, started.component!!.className)
        assertEquals(1, IntentCompat.getParcelableExtra(started, "destination_place", POI::class.java)!!.id)

        // A tap on the map clears the selection.
        map.performMapClick(LatLng(47.69, 19.04))
        awaitMain { "Water mill" !in composeTexts(root) }
    }

    @Test
    fun placeChosenInTheSearchIsShownOnTheMapAndBackClearsIt() {
        startServer()
        val (activity, _) = openTab()
        val root = activity.window.decorView
        val map = googleMap(root)
        awaitMain { map.markers.any { it.title == "Toilets" } }
        clickText(root, activity.getString(R.string.places_search_hint))
        val search = shadowOf(activity).nextStartedActivity
        assertEquals(PlaceSearchActivity::class.java.name, search.component!!.className)

        val toilets = ServicePOI(27, RichText("Toilets"), latitude = 47.696, longitude = 19.0515, kind = "toilet")
        // Answers in the search screen's place with a result_uuid and the toilets place under
        // "poi".
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, Intent().putExtra("result_uuid", "a").putExtra("poi", toilets))
        awaitMain { "Toilets" in composeTexts(root) }
        val marker = map.markers.first { (it.tag as? ServicePOI)?.id == 27 }
        assertEquals(47.696, map.cameraPosition.target.latitude, 1e-6)
        // The marker is found by the ServicePOI id in its tag; the camera has moved to the place's
        // latitude and the marker's info window is open.
        assertTrue(marker.isInfoWindowShown)

        // Back is taken by the tab to clear the selection: the sheet's title goes and the info
        // window closes.
        activity.onBackPressedDispatcher.onBackPressed()
        awaitMain { "Toilets" !in composeTexts(root) }
        assertFalse(marker.isInfoWindowShown)
    }

    @Test
    fun failedLoadShowsTheErrorAndRetryLoadsThePlaces() {
        startServer().stop()
        val (activity, fragment) = openTab()
        val root = activity.window.decorView
        // Read from the fragment's ViewModelProvider, so the test can wait on the load error
        // itself and build the expected message from it.
        val loading = ViewModelProvider(fragment)[PlacesTabViewModel::class.java].loadingState
        awaitMain { loading.error != null }
        // The shown text is errorMessage applied to that error with R.string.lbl_error_items.
        assertTrue(loading.error!!.errorMessage(R.string.lbl_error_items) in composeTexts(root))

        startServer()
        // The retry button is labelled with R.string.next; with the server restarted, it loads the
        // places and markers appear.
        clickText(root, activity.getString(R.string.next))
        val map = googleMap(root)
        awaitMain { map.markers.isNotEmpty() }
    }

    @Test
    fun placesDroppedFromTheDataLeaveTheMap() {
        grantLocation()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        activity.supportFragmentManager.beginTransaction().add(fragment, "map").commitNow()
        // Built on a bare fragment without PlacesTabFragment, so only the provider's marker
        // handling is under test.
        val provider = PlacesMapViewProvider(fragment)
        provider.createMapView(activity, null)
        activity.setContentView(provider.mapView)
        val map = googleMap(activity.window.decorView)
        val mill = POI(1, RichText("Water mill"), latitude = 47.6935, longitude = 19.0478)
        val church = POI(2, RichText("Village church"), latitude = 47.6952, longitude = 19.0501)
        provider.currentData = PlacesMapViewProvider.Data(listOf(mill, church), emptyList())
        // Data without the church drops its marker at once, checked with no wait, and leaves only
        // the mill's marker.
        provider.currentData = PlacesMapViewProvider.Data(listOf(mill), emptyList())
        assertEquals(listOf("Water mill"), map.markers.map { it.title })
    }
}
