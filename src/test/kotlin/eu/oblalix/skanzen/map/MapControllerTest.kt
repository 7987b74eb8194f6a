/*
 * Checks MapController on a fragment hosted in a plain FragmentActivity. Once laid out, its map
 * view must carry one polygon, one ground overlay and one tile overlay with the compass off, and
 * its camera must be centred on bounds that were handed in before layout. onDestroyView must then
 * clear the map and drop the view.
 */
package eu.oblalix.skanzen.map

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.map.MapController
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MapControllerTest {
    @Test
    fun mapGetsTheMuseumLayersAndFitsTheCameraToPendingBoundsOnceLaidOut() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = Fragment()
        // commitNow attaches the fragment synchronously, so the controller is built on a fragment
        // that is already in its activity.
        activity.supportFragmentManager.beginTransaction().add(fragment, "map").commitNow()
        val controller = MapController(fragment)
        controller.onInitialize(null)
        controller.createMapView(activity, null)
        // The bounds are set before the view is in a window; the camera fit waits for layout,
        // which the looper idle below runs.
        controller.setPendingBounds(LatLngBounds.builder().include(LatLng(47.688, 19.040)).include(LatLng(47.692, 19.046)))
        activity.setContentView(controller.mapView)
        shadowOf(Looper.getMainLooper()).idle()

        var map: GoogleMap? = null
        controller.mapView!!.getMapAsync { map = it }
        shadowOf(Looper.getMainLooper()).idle()
        val googleMap = map!!
        assertEquals(1, googleMap.polygons.size)
        assertEquals(1, googleMap.groundOverlays.size)
        assertEquals(1, googleMap.tileOverlays.size)
        assertFalse(googleMap.uiSettings.isCompassEnabled)
        val camera = googleMap.cameraPosition
        // Traced midpoint: latitudes 47.688 and 47.692 give 47.690, and longitudes 19.040 and
        // 19.046 give 19.043.
        assertEquals(47.690, camera.target.latitude, 1e-6)
        assertEquals(19.043, camera.target.longitude, 1e-6)

        // A new host view gets a new map view; the old map is cleared.
        controller.onDestroyView()
        // The map fetched earlier is still held, so its polygons can be checked after the
        // controller lets go of its view.
        assertEquals(0, googleMap.polygons.size)
        assertEquals(null, controller.mapView)
    }
}
