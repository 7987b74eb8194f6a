/*
 * Draws a thematic tour on a Google map: its POIs become markers and its encoded route becomes one
 * polyline. Assigning thematicTour calls redraw. If googleMap is not available yet, redraw only
 * sets pendingRedraw, and styleMap replays updateMarkers and updatePolylines later. Markers are
 * cached by POI id and reused across redraws, and markers for POIs that left the tour are removed.
 * A tap on an info window passes the marker's POI to the parent fragment if that fragment
 * implements PoiSelectionListener. onMapPaused empties both caches.
 */
package app.tour.map

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.map.MapController
import app.map.MapIcons
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.api.entities.ThematicTour
import kotlin.properties.Delegates

class TourMapController(private val parentFragment: Fragment, skipFadeIn: Boolean) :
    MapController(parentFragment), OnInfoWindowClickListener {

    interface PoiSelectionListener {
        fun onPoiSelected(poi: POI)
    }

    /**
     * Delegates.observable runs its handler on every assignment, including one with the same tour,
     * so each set causes a full redraw.
     */
    var thematicTour: ThematicTour? by Delegates.observable(null) { _, _, _ ->
        this@TourMapController.redraw()
    }

    /**
     * Bounds go to setPendingBounds only for the first tour update that places at least one POI.
     * Later redraws do not pass bounds again.
     */
    private var hasFittedBounds = false
    /**
     * This is true when redraw ran before googleMap existed, so that styleMap can finish the work.
     */
    private var pendingRedraw = false

    private val markersById = mutableMapOf<Int, Marker>()
    private val polylines = mutableListOf<Polyline>()

    init {
        setSkipFadeIn(skipFadeIn)
    }

    private fun updateMarkers() {
        val map = googleMap ?: return
        val tour = thematicTour
        // This starts as every cached id. Each POI still in the tour is struck off, and whatever
        // remains is removed from the map at the end.
        val staleMarkers = markersById.keys.toMutableList()
        var builder: LatLngBounds.Builder? = null

        val poisInTour = tour?.tourPOIs
        if (!poisInTour.isNullOrEmpty()) {
            val closedIcon = BitmapDescriptorFactory.fromBitmap(MapIcons.pinBitmap(parentFragment.requireContext(), true))
            val openIcon = BitmapDescriptorFactory.fromBitmap(MapIcons.pinBitmap(parentFragment.requireContext(), false))

            poisInTour.forEach { poiThematicTour ->
                val poi = poiThematicTour.poi ?: return@forEach
                val position = LatLng(poi.latitude!!, poi.longitude!!)

                // The icon is chosen only when a marker is created. A reused marker keeps its
                // icon, while its position, title, snippet and tag are refreshed below.
                val marker = markersById[poi.id] ?: map.addMarker(
                    MarkerOptions()
                        .position(position)
                        .icon(if (poi.isClosed == true) closedIcon else openIcon)
                        .anchor(0.5f, 0.85f)
                )!!.also { markersById[poi.id] = it }

                marker.position = position
                marker.title = poi.title?.plainText
                marker.snippet = poi.subtitle
                // The tag holds the POI so that onInfoWindowClick can recover it from the marker.
                marker.tag = poi

                staleMarkers.remove(poi.id)
                // The builder is created lazily, so it stays null when the tour has no placed POI.
                // For example, an empty tour leaves no bounds to fit.
                builder = (builder ?: LatLngBounds.builder()).include(position)
            }
        }

        staleMarkers.forEach { markersById.remove(it)?.remove() }

        if (!hasFittedBounds && builder != null) {
            setPendingBounds(builder!!)
            hasFittedBounds = true
        }
    }

    private fun updatePolylines() {
        val map = googleMap ?: return
        val tour = thematicTour

        // Old route lines are removed before drawing rather than reused. A null tour or a missing
        // polyline therefore just clears the route.
        polylines.forEach { it.remove() }
        polylines.clear()

        if (tour == null) return

        val encodedPolyline = tour.polyline ?: return

        // The width is 4 dp converted to pixels, so a display with density 2.0 gives 8 px. A
        // zIndex of 100 draws the route above overlays with a lower zIndex.
        val polyline = map.addPolyline(
            PolylineOptions()
                .zIndex(100f)
                .color(ContextCompat.getColor(parentFragment.requireContext(), R.color.route_polyline))
                .width(4f * parentFragment.requireContext().resources.displayMetrics.density)
                .addAll(encodedPolyline.latLngs)
        )

        polylines.add(polyline)
    }

    private fun redraw() {
        // The flag is set first so that a call made while googleMap is null is picked up by
        // styleMap.
        pendingRedraw = true
        if (googleMap != null) {
            updateMarkers()
            updatePolylines()
            pendingRedraw = false
        }
    }

    @SuppressLint("PotentialBehaviorOverride")
    override fun styleMap(googleMap: GoogleMap) {
        super.styleMap(googleMap)
        googleMap.setOnInfoWindowClickListener(this)
        // This applies a tour that was assigned before the map was ready.
        if (pendingRedraw) {
            updateMarkers()
            updatePolylines()
            pendingRedraw = false
        }
    }

    fun zoomToPoi(poi: POI) {
        val map = googleMap ?: return
        // This scans the cache linearly. A POI that has no marker leaves the camera unchanged;
        // otherwise the camera animates to zoom 17 over 250 ms.
        for ((poiId, marker) in markersById) {
            if (poiId == poi.id) {
                map.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(marker.position, 17f), 250, null
                )
                marker.showInfoWindow()
                break
            }
        }
    }

    override fun onInfoWindowClick(marker: Marker) {
        // A marker whose tag is not a POI is ignored.
        val poi = marker.tag as? POI ?: return
        (parentFragment as? PoiSelectionListener)?.onPoiSelected(poi)
    }

    override fun onMapPaused() {
        super.onMapPaused()
        // Dropping the handles makes the next updateMarkers add fresh markers instead of updating
        // the old ones.
        polylines.clear()
        markersById.clear()
    }
}
