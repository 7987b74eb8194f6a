/*
 * Keeps Google Map markers in step with a Data snapshot of POIs and service POIs, and passes
 * marker, info-window and map clicks on to the parent fragment when it implements PlacesListener.
 * Assigning currentData runs updateMarkers, which compares each list against a map of markers
 * keyed by id: new ids get markers, known ids are updated and ids missing from the list lose their
 * markers. If the map is not ready yet, pendingUpdate holds the sync until styleMap runs.
 * onMapPaused forgets every marker reference, and selection state is tracked in selectedMarker.
 */
package eu.oblalix.skanzen.ui.places.tab

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import app.map.MapController
import app.map.MapIcons
import app.model.DestinationPlace
import app.places.PlaceCategory
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import eu.oblalix.skanzen.api.entities.POI
import eu.oblalix.skanzen.api.entities.ServicePOI
import kotlin.properties.Delegates
import kotlin.reflect.KProperty

class PlacesMapViewProvider(private val parentFragment: Fragment): MapController(parentFragment),
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnInfoWindowClickListener,
    GoogleMap.OnMapClickListener
{
    data class Data(
        val pois: List<POI>,
        val servicePois: List<ServicePOI>
    )

    interface PlacesListener {
        fun onPlaceInfoClick(place: DestinationPlace)
        fun onPlaceSelected(place: DestinationPlace)
        fun onMapDeselected()
    }

    // Markers keyed by POI id; the key set is the baseline that syncPoiMarkers compares against to
    // find stale markers.
    private val placeMarkers = LinkedHashMap<Int, Marker>()
    private val serviceMarkers = LinkedHashMap<Int, Marker>()

    // Every assignment resyncs, even of an equal value; assigning null removes all markers once
    // the map exists.
    var currentData: Data? by Delegates.observable(null) {
            _: KProperty<*>, _: Data?, _: Data? ->
        updateMarkers()
    }

    private var pendingUpdate = false
    // Set by focusing or clicking a marker and cleared by map clicks, clearSelectedMarker and
    // pause; only clearSelectedMarker also hides its info window.
    private var selectedMarker: Marker? = null

    fun focusPoi(poi: POI) {
        val googleMap = this.googleMap ?: return
        // A POI with no marker yet, for example before the first sync or after a pause, is ignored
        // and the listener is not told.
        placeMarkers.entries.firstOrNull { (id, _) -> id == poi.id}
            ?.value
            ?.let {
                val update = CameraUpdateFactory.newLatLngZoom(it.position, 17f)
                // Zooms to level 17 over 250 ms, then opens the info window.
                googleMap.animateCamera(update, 250, null)
                it.showInfoWindow()
                selectedMarker = it
                (parentFragment as? PlacesListener)?.onPlaceSelected(poi)
            }
    }

    // Same steps as focusPoi, looked up in serviceMarkers instead.
    fun focusServicePoi(poi: ServicePOI) {
        val googleMap = this.googleMap ?: return
        serviceMarkers.entries.firstOrNull { (id, _) -> id == poi.id}
            ?.value
            ?.let {
                val update = CameraUpdateFactory.newLatLngZoom(it.position, 17f)
                googleMap.animateCamera(update, 250, null)
                it.showInfoWindow()
                selectedMarker = it
                (parentFragment as? PlacesListener)?.onPlaceSelected(poi)
            }
    }

    // Marks the update as pending until the map is available
    private fun updateMarkers() {
        // The flag stays true when the map is null and is reset only after both syncs have run.
        pendingUpdate = true

        val googleMap = this.googleMap ?: return
        syncPoiMarkers(googleMap)
        syncServiceMarkers(googleMap)
        pendingUpdate = false
    }

    private fun syncPoiMarkers(googleMap: GoogleMap) {
        val list = currentData?.pois

        // Ids matched in the list are removed from this copy, so leftovers are stale: markers
        // {1,2,3} with list ids {2,4} adds 4, updates 2 and removes 1 and 3.
        val currentIds = placeMarkers.keys.toMutableList()

        list?.let {
            // A null or empty list skips the loop, so every existing id stays in currentIds and
            // all markers are removed.
            if (it.isNotEmpty()) {
                // Create icons
                val context = parentFragment.requireContext()
                // Both pin icons are built once per sync, true for the closed look and false for
                // the open one.
                val closedIcon = BitmapDescriptorFactory.fromBitmap(MapIcons.pinBitmap(context, true))
                val openIcon = BitmapDescriptorFactory.fromBitmap(MapIcons.pinBitmap(context, false))
                it.forEach { poi ->
                    val position = LatLng(poi.latitude!!, poi.longitude!!)
                    var marker = placeMarkers[poi.id]
                    if (marker == null) {
                        // The icon is chosen only when the marker is created; later syncs update
                        // position, title, snippet and tag but not the icon.
                        val icon = if (poi.isClosed == true) closedIcon else openIcon
                        marker = googleMap.addMarker(
                            MarkerOptions().position(position).icon(icon).anchor(0.5f, 0.85f)
                        )!!
                        placeMarkers[poi.id] = marker
                    }
                    marker.position = position
                    marker.title = poi.title?.plainText
                    // An empty subtitle becomes a null snippet.
                    marker.snippet = poi.subtitle?.takeIf { it.length>0 }
                    // The tag carries the POI so the click handlers can get the DestinationPlace
                    // back.
                    marker.tag = poi
                    currentIds.remove(poi.id)
                }
            }
        }
        // Some marker remaining in currentIds have been removed
        currentIds.forEach { placeMarkers.remove(it)?.remove() }
    }

    private fun syncServiceMarkers(googleMap: GoogleMap) {
        val list = currentData?.servicePois

        val currentIds = serviceMarkers.keys.toMutableList()

        list?.let {
            if (it.isNotEmpty()) {
                // Create icons
                val context = parentFragment.requireContext()
                // ---- Closed icon is unique
                val closedIcon = BitmapDescriptorFactory.fromBitmap(MapIcons.pinBitmap(context, true))
                // ---- Open icon is by category
                val openIcons = LinkedHashMap<String, BitmapDescriptor>()

                it.forEach { poi ->
                    val position = LatLng(poi.latitude, poi.longitude)
                    var marker = serviceMarkers[poi.id]
                    if (marker == null) {
                        val icon = if (poi.isClosed == true) closedIcon else
                            openIcons.getOrPut(poi.kind) {
                                BitmapDescriptorFactory.fromBitmap(
                                    MapIcons.categoryBitmap(context, poi.kind)
                                )
                            }
                        marker = googleMap.addMarker(
                            MarkerOptions().position(position)
                                .icon(icon).zIndex(PlaceCategory.getWeight(poi.kind))
                                .anchor(0.5f, 0.85f)
                        )!!
                        serviceMarkers[poi.id] = marker
                    }
                    marker.position = position
                    marker.title = poi.title?.plainText
                    marker.snippet = poi.subtitle?.takeIf { it.length>0 }
                    marker.tag = poi
                    currentIds.remove(poi.id)
                }
            }
        }
        // Some marker remaining in currentIds have been removed
        currentIds.forEach { serviceMarkers.remove(it)?.remove() }
    }

    @SuppressLint("PotentialBehaviorOverride")
    override fun styleMap(googleMap: GoogleMap) {
        super.styleMap(googleMap)

        // Starts restricted to the area; requestLocationAccess lifts the restriction.
        setRestrictToArea(true)
        enableLocation()

        googleMap.setOnMarkerClickListener(this)
        googleMap.setOnInfoWindowClickListener(this)
        googleMap.setOnMapClickListener(this)

        // ----- Initial builds
        if (pendingUpdate) {
            // Replays a sync that was requested before the map was ready.
            syncPoiMarkers(googleMap)
            syncServiceMarkers(googleMap)
            pendingUpdate = false
        }
     }

    fun clearSelectedMarker() {
        selectedMarker?.hideInfoWindow()
        selectedMarker = null
    }

    fun selectPlace(place: DestinationPlace) {
        if(place is POI) {
            focusPoi(place)
        } else if(place is ServicePOI) {
            focusServicePoi(place)
        }
    }

    // Returning false keeps the default marker click behavior
    override fun onMarkerClick(marker: Marker): Boolean {
         // Notify we have a selected POI
        selectedMarker = marker
        // The marker is recorded as selected before the tag check, so one without a
        // DestinationPlace tag is selected but not reported.
        val place = marker.tag as? DestinationPlace ?: return false
        (parentFragment as? PlacesListener)?.onPlaceSelected(place)
        return false
    }

    override fun onInfoWindowClick(marker: Marker) {
        (marker.tag as? DestinationPlace)?.let {
            (parentFragment as? PlacesListener)?.onPlaceInfoClick(it)
        }
    }

    override fun onMapClick(latLng: LatLng) {
        // Only the reference is dropped; any open info window is left to the map.
        selectedMarker = null
        (parentFragment as? PlacesListener)?.onMapDeselected()
    }

    override fun requestLocationAccess() {
        // The area restriction is lifted before location access is requested.
        setRestrictToArea(false)
        super.requestLocationAccess()
    }

    override fun onMapPaused() {
        super.onMapPaused()
        // References are dropped without calling remove, and pendingUpdate is not set, so markers
        // come back only on the next currentData assignment.
        placeMarkers.clear()
        serviceMarkers.clear()
        selectedMarker = null
    }
}
