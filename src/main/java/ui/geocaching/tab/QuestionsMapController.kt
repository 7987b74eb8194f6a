/*
 * Places one pin per question on the map owned by the MapController base. Assigning questions
 * requests a render, and while googleMap is null that request waits in pendingRender until
 * styleMap runs. Each render removes the old markers before adding new ones.
 */
package ui.geocaching.tab

import androidx.fragment.app.Fragment
import app.map.MapController
import app.map.MapIcons
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import eu.oblalix.skanzen.api.entities.geocaching.GeocachingQuestion
import kotlin.properties.Delegates

internal class QuestionsMapController(private val parentFragment: Fragment) : MapController(parentFragment) {

    var questions: List<GeocachingQuestion>? by Delegates.observable(null) { _, _, _ ->
        scheduleRender()
    }

    private val markers = mutableListOf<Marker>()
    /**
     * Set when questions change before the map exists, and cleared once markers are drawn.
     */
    private var pendingRender = false

    override fun styleMap(googleMap: GoogleMap) {
        super.styleMap(googleMap)
        if (hasLocationPermission()) {
            setRestrictToArea(true)
            enableLocation()
        }
        if (pendingRender) {
            renderMarkers()
            pendingRender = false
        }
    }

    override fun requestLocationAccess() {
        // The area restriction is lifted before asking for access; styleMap sets it again when
        // permission is held.
        setRestrictToArea(false)
        super.requestLocationAccess()
    }

    override fun onMapPaused() {
        super.onMapPaused()
        // Drops the marker handles when the map pauses, so the next render starts from an empty
        // list.
        markers.clear()
    }

    private fun scheduleRender() {
        pendingRender = true
        if (googleMap != null) {
            renderMarkers()
            pendingRender = false
        }
    }

    private fun renderMarkers() {
        val map = googleMap ?: return
        val currentQuestions = questions

        markers.forEach { it.remove() }
        markers.clear()
        if (currentQuestions.isNullOrEmpty()) return

        // One bitmap descriptor is built per render and shared by every pin.
        val icon = BitmapDescriptorFactory.fromBitmap(
            MapIcons.pinBitmap(parentFragment.requireContext(), false)
        )
        currentQuestions.forEach { question ->
            val marker = map.addMarker(
                MarkerOptions()
                    .position(LatLng(question.latitude, question.longitude))
                    .icon(icon)
                    .anchor(0.5f, 0.85f)
            )!!
            markers += marker
            // Each marker carries its question as its tag.
            marker.tag = question
        }
    }
}
