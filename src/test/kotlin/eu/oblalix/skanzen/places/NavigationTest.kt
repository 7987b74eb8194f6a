/*
 * Plans a walk to the village church from a granted device fix and checks the route both in
 * NavigationActivity's composed list and on its map. routeFrom does the shared setup and keeps the
 * ActivityController, so a test can run the activity back through its lifecycle. One fix lies
 * inside the museum. The other lies outside, where the route starts at
 * SiteLocations.SECONDARY_POINT and a memo text appears.
 */
package eu.oblalix.skanzen.places

import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.model.RichText
import app.places.SiteLocations
import com.google.android.gms.maps.GoogleMap
import eu.oblalix.skanzen.ComposeDispatcherRule
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.composeTexts
import eu.oblalix.skanzen.googleMap
import eu.oblalix.skanzen.settleCompose
import eu.oblalix.skanzen.startServer
import eu.oblalix.skanzen.ui.navigation.NavigationActivity
import eu.oblalix.skanzen.ui.navigation.NavigationViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @get:Rule
    val composeDispatcher = ComposeDispatcherRule()

    /**
     * Set by routeFrom; only the first test uses it, to pause and resume the activity.
     */
    private lateinit var controller: ActivityController<NavigationActivity>

    /** Plans the walk to the village church from the device's fix; the screen and its map once planned. */
    private fun routeFrom(latitude: Double, longitude: Double): Pair<View, GoogleMap> {
        startServer()
        // The fix is granted before the activity is built, so the route is planned from that fix.
        grantLocation(latitude, longitude)
        val church = POI(2, RichText("Village church"), latitude = 47.6952, longitude = 19.0501)
        val intent = Intent(RuntimeEnvironment.getApplication(), NavigationActivity::class.java)
            .putExtra(NavigationActivity.DESTINATION_PLACE, church)
        controller = Robolectric.buildActivity(NavigationActivity::class.java, intent).setup()
        val activity = controller.get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.static_fragment_container)!!
        // ViewModelProvider on the hosting fragment returns the NavigationViewModel scoped to that
        // fragment, and the wait below reads its loadingState.
        val viewModel = ViewModelProvider(fragment)[NavigationViewModel::class.java]
        // The spinner never lets Compose settle: wait for the plan first.
        awaitIdle { viewModel.loadingState.isLoaded }
        settleCompose()
        return activity.window.decorView to googleMap(activity.window.decorView)
    }

    @Test
    fun routeFromTheVisitorShowsItsStepsOnTheMapAndInTheList() {
        val (root, map) = routeFrom(47.6925, 19.0485)
        val texts = composeTexts(root)
        val app = RuntimeEnvironment.getApplication()
        // The depart step's text starts with the depart string and continues, so it is matched by
        // prefix, while the arrive step must match exactly.
        assertTrue(texts.any { it.startsWith(app.getString(R.string.navscr_dir_depart)) })
        assertTrue(app.getString(R.string.navscr_step_arrive) in texts)
        assertFalse(app.getString(R.string.navscr_memo) in texts)
        // One marker a step, the first where the visitor stands, the last at the church; one line a leg.
        assertEquals(47.6925, map.markers.first().position.latitude, 1e-6)
        assertEquals(19.0501, map.markers.last().position.longitude, 1e-6)
        assertEquals(1, map.polylines.size)

        // Leaving the screen and coming back keeps the route drawn.
        controller.pause().stop().start().resume()
        settleCompose()
        assertEquals(1, map.polylines.size)
    }

    @Test
    fun routeFromOutsideTheMuseumStartsAtTheEntranceWithAWarning() {
        // Traced case: 47.4979, 19.0402 lies outside the museum, so the first marker sits on
        // SECONDARY_POINT instead of on the fix.
        val (root, map) = routeFrom(47.4979, 19.0402)
        assertTrue(RuntimeEnvironment.getApplication().getString(R.string.navscr_memo) in composeTexts(root))
        assertEquals(SiteLocations.SECONDARY_POINT.latitude, map.markers.first().position.latitude, 1e-6)
    }
}
