/*
 * Draws a NavigationData route on a Google map as tagged step pins plus coloured polylines.
 * Assigning data triggers redraw through the property delegate. If the map is not ready yet,
 * pendingRedraw stays set and styleMap does the drawing later. Each draw first removes what the
 * previous draw added. The camera is fitted to the step bounds only once, on the first draw that
 * has steps.
 */
package app.navigation

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.map.MapController
import app.map.MapIcons
import app.model.EncodedPolyline
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import eu.oblalix.skanzen.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Draws the navigation steps and route polylines of [data] on the map of the parent fragment.
 */
class NavigationMapController(private val parentFragment: Fragment) : MapController(parentFragment) {

	/**
	 * afterChange runs after every assignment to data, even when the same value is set again, so
	 * each set redraws.
	 */
	private class RouteDataObserver(private val controller: NavigationMapController) :
		ObservableProperty<NavigationData?>(null) {
		override fun afterChange(
			property: KProperty<*>, oldValue: NavigationData?, newValue: NavigationData?,
			) {
			controller.redraw()
		}
	}

	var data: NavigationData? by RouteDataObserver(this)

	/**
	 * After the first fit, later data changes leave the camera where the user put it.
	 */
	private var cameraFitted = false

	// Set when the data changed before the map was ready; drawing then happens in styleMap().
	private var pendingRedraw = false
	private val stepMarkers = mutableListOf<Marker>()
	private val routePolylines = mutableListOf<Polyline>()

	init {
		setSkipFadeIn(true)
	}

	/**
	 * The parent styles the map first, then any drawing deferred by redraw is done.
	 */
	override fun styleMap(googleMap: GoogleMap) {
		super.styleMap(googleMap)
		if (pendingRedraw) {
			drawSteps()
			drawPolylines()
			pendingRedraw = false
		}
	}

	fun focusStep(step: NavigationStep) {
		val map = googleMap ?: return
		// Markers are matched through the step stored in their tag by drawSteps. If no marker
		// matches, nothing happens.
		val marker = stepMarkers.find { (it.tag as NavigationStep) == step } ?: return
		// Zooms to level 17 over 250 ms.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.position, 17f), 250, null)
		marker.showInfoWindow()
	}

	private fun redraw() {
		// The flag is set before the null check, so a missing map leaves the draw to styleMap.
		pendingRedraw = true
		googleMap?.let {
			drawSteps()
			drawPolylines()
			pendingRedraw = false
		}
	}

	private fun drawSteps() {
		val map = googleMap ?: return
		// Resources from the map view are needed for the step labels. Without the view, the old
		// markers stay in place.
		val googleMapView = this.mapView ?: return
		val steps = data?.steps
		var boundsBuilder: LatLngBounds.Builder? = null
		stepMarkers.forEach(Marker::remove)
		stepMarkers.clear()

		if (!steps.isNullOrEmpty()) steps.map { step ->
			val icon = BitmapDescriptorFactory.fromBitmap(
				MapIcons.pinBitmap(
					parentFragment.requireContext(), step.iconResId
				)
			)
			val latLng = LatLng(step.lat, step.lng)
			val options = MarkerOptions().apply {
				position(latLng)
				icon(icon)
				// Centred horizontally. 0.85 of the icon height sits on the point, near the pin
				// tip.
				anchor(.5f, .85f)
				title(step.label(googleMapView.resources))
			}
			map.addMarker(options)!!.also { marker ->
				stepMarkers.add(marker)
				// The tag lets focusStep find this marker. The bounds builder is created lazily,
				// so empty steps leave it null and the camera is not fitted.
				marker.tag = step
				(boundsBuilder ?: LatLngBounds.builder().also { boundsBuilder = it }).include(latLng)
			}
		}

		// Example: a first draw with three steps sets pending bounds around all three. Later
		// redraws skip this.
		if (!cameraFitted) boundsBuilder?.let {
			this.setPendingBounds(it)
			cameraFitted = true

		}
	}

	private fun drawPolylines() {
		val map = googleMap ?: return
		routePolylines.forEach(Polyline::remove)
		routePolylines.clear()

		// The width is 4 dp in pixels, for example 11 px at density 2.75. A zIndex of 100 keeps
		// routes above lower layers.
		data?.polylines?.forEach { encoded: EncodedPolyline ->
			map.addPolyline(
				PolylineOptions().zIndex(100f).color(
					ContextCompat.getColor(
						parentFragment.requireContext(), R.color.menu_item_selected_stroke_color
					)
				).width(parentFragment.requireContext().resources.displayMetrics.density * 4f).addAll(encoded.latLngs)
			).let(routePolylines::add)
		}
	}


	/**
	 * Only the references are dropped here. remove() is not called on the markers or polylines.
	 */
	override fun onMapPaused() {
		super.onMapPaused()
		routePolylines.clear()
		stepMarkers.clear()
	}
}
