/*
 * Builds and runs one map view for a host fragment, forwards the fragment's lifecycle calls to it,
 * and styles the map once it is ready. The view must be created with createMapView before the
 * forwarded calls do anything, since each one works on mapView and does nothing while it is null.
 * A camera move to pending bounds is tried from three places (setPendingBounds, the end of
 * styleMap and the first layout pass), and it runs only once the view, the map and the bounds all
 * exist and the view is laid out. Location access goes from enableLocation through a permission
 * request to a camera move to the device's last known location.
 */
package app.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.places.GeoBounds
import app.places.SiteLocations
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.TileOverlayOptions
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import eu.oblalix.skanzen.App
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.ui.common.map.ScrollableMapView
import kotlin.math.roundToInt
import timber.log.Timber

public open class MapController(
    private val parentFragment: Fragment
) {
    /**
     * Callback bodies kept here take the controller as an argument, so the permission, map, layout
     * and location callbacks all reach the instance state through the same few entry points.
     */
    private companion object {
        fun onPermissionGranted(controller: MapController) {
            controller.locateUser()
        }

        fun onPermissionDenied(controller: MapController) {
            controller.showLocationError()
        }

        fun onMapAvailable(controller: MapController, view: ScrollableMapView, map: GoogleMap) {
            controller.googleMap = map
            // The view starts at alpha 0 in createMapView unless skipFadeIn is set, so this fade
            // is what makes it visible.
            if (!controller.skipFadeIn) {
                view.animate().setStartDelay(500L).alpha(1f).start()
            }
            controller.styleMap(map)
            // Registered listeners get the map only after styleMap has added its overlays and
            // tried the pending camera move.
            for (listener in controller.mapListeners) {
                listener.onMapReady(map)
            }
        }

        fun onLayoutReady(controller: MapController) {
            controller.moveToPendingBounds()
        }

        fun onLocationReceived(controller: MapController, location: Location?) {
            if (location != null && controller.mapView != null) {
                val map = controller.googleMap
                // With restrictToArea false, any location is used; when it is true, only a
                // location inside GeoBounds moves the camera, at zoom 17.
                if (map != null && (!controller.restrictToArea || GeoBounds.isInsideArea(location.latitude, location.longitude))) {
                    map.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(LatLng(location.latitude, location.longitude), 17f)
                    )
                }
            }
        }

        fun dispatchResult(consumer: (Location?) -> Unit, result: Location?) {
            consumer(result)
        }

        fun logLocationError(e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Stays null until createMapView runs, and goes back to null in onDestroy, which lets
     * createMapView build a fresh view later.
     */
    public var mapView: MapView? = null
        private set

    protected var googleMap: GoogleMap? = null
        private set

    /**
     * Held until moveToPendingBounds can apply it, then cleared so the same bounds are not applied
     * twice.
     */
    private var pendingBounds: LatLngBounds.Builder? = null
    private var defaultZoom: Float = 15f
    private var restrictToArea: Boolean = false
    private var locationRequested: Boolean = false
    private var skipFadeIn: Boolean = false
    private val mapListeners = mutableListOf<OnMapReadyCallback>()

    public open fun onInitialize(savedInstanceState: Bundle?) {
    }

    public open fun onDestroy() {
        mapView?.onDestroy()
        mapView = null
    }

    /**
     * The view goes with the host's view: the map is cleared and let go, so createMapView builds
     * a new one for the next view.
     */
    public open fun onDestroyView() {
        // Overlays are cleared while googleMap is still set, and the view is destroyed before the
        // map reference is dropped.
        onMapPaused()
        onDestroy()
        googleMap = null
    }

    /**
     * Like the other forwards below, this does nothing before createMapView or after onDestroy.
     */
    public open fun onResume() {
        mapView?.onResume()
    }

    public open fun onPause() {
        mapView?.onPause()
    }

    public open fun onStart() {
        mapView?.onStart()
    }

    public open fun onStop() {
        mapView?.onStop()
    }

    public open fun onLowMemory() {
        mapView?.onLowMemory()
    }

    public open fun saveState(outState: Bundle) {
        mapView?.onSaveInstanceState(outState)
    }

    protected open fun styleMap(googleMap: GoogleMap) {
        googleMap.uiSettings.setCompassEnabled(false)
        googleMap.uiSettings.setIndoorLevelPickerEnabled(false)
        googleMap.uiSettings.setMapToolbarEnabled(false)

        // These corners are added as a filled polygon, drawn beneath the ground overlay and tiles
        // that are added after it.
        val boundary = listOf(
            LatLng(30.0, 0.0),
            LatLng(60.0, 0.0),
            LatLng(60.0, 40.0),
            LatLng(30.0, 40.0),
            LatLng(30.0, 0.0)
        )
        googleMap.addPolygon(
            PolygonOptions()
                .addAll(boundary)
                .fillColor(0xFFFFFFFF.toInt())
        )

        googleMap.addGroundOverlay(
            GroundOverlayOptions()
                .image(BitmapDescriptorFactory.fromAsset("skanzen-map-bg.jpg"))
                .anchor(0.5f, 0.5f)
                .position(LatLng(47.693491, 19.048930), 1329.129f)
        )

        // High quality tiles are scaled by the screen density
        val app = App.appInstance
        val quality = app.preferences.getString("map_quality", "high")
        // Any stored value other than "high" gives scale 1; for "high", a density of 2.75 rounds
        // to 3 and 1.5 rounds to 2, while a missing view falls back to density 1 and scale 1.
        val tileScale = if (quality == "high") {
            val density = mapView?.getResources()?.getDisplayMetrics()?.density ?: 1f
            density.roundToInt()
        } else {
            1
        }

        googleMap.addTileOverlay(
            TileOverlayOptions()
                .tileProvider(MapTileProvider(tileScale))
                .fadeIn(false)
        )

        // This is one of the three points where the pending bounds may finally be applied, because
        // the map has only just become available.
        moveToPendingBounds()
        enableMyLocation()
    }

    public open fun zoomIn() {
        googleMap?.animateCamera(CameraUpdateFactory.zoomIn())
    }

    public open fun zoomOut() {
        googleMap?.animateCamera(CameraUpdateFactory.zoomOut())
    }

    /**
     * Each call starts a new permission check, even when permission is already held.
     */
    public open fun requestLocationAccess() {
        enableLocation()
    }

    public final fun setSkipFadeIn(skip: Boolean) {
        skipFadeIn = skip
    }

    public final fun setPendingBounds(boundsBuilder: LatLngBounds.Builder) {
        pendingBounds = boundsBuilder
        // Applies at once if the map is ready and laid out; otherwise the builder waits for
        // styleMap or the first layout pass.
        moveToPendingBounds()
    }

    protected final fun setRestrictToArea(restrict: Boolean) {
        restrictToArea = restrict
    }

    public final fun enableLocation() {
        locationRequested = true
        requestLocationPermission()
    }

    @SuppressLint("MissingPermission")
    private fun enableMyLocation() {
        val map = googleMap ?: return
        // Without permission this returns silently; it is called again from locateUser once
        // permission is granted.
        if (!hasLocationPermission()) {
            return
        }
        map.isMyLocationEnabled = true
        // The blue location layer is shown, but the platform's own my-location button is hidden.
        map.uiSettings.setMyLocationButtonEnabled(false)
    }

    private fun requestLocationPermission() {
        val ctx = parentFragment.context ?: return
        Dexter.withContext(ctx)
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continuing lets the system permission dialog appear without a rationale
                    // being shown first.
                    token.continuePermissionRequest()
                }

                @SuppressLint("MissingPermission")
                public override fun onPermissionsChecked(response: MultiplePermissionsReport) {
                    var granted: PermissionGrantedResponse? = null
                    // A grant of either the fine or the coarse permission counts, and the loop
                    // stops at the first one found.
                    for (permissionResponse in response.getGrantedPermissionResponses()) {
                        if (permissionResponse.permissionName == Manifest.permission.ACCESS_FINE_LOCATION ||
                            permissionResponse.permissionName == Manifest.permission.ACCESS_COARSE_LOCATION
                        ) {
                            granted = permissionResponse
                            break
                        }
                    }
                    if (granted != null) {
                        onPermissionGranted(this@MapController)
                    } else {
                        onPermissionDenied(this@MapController)
                    }
                }
            })
            .check()
    }

    private fun locateUser() {
        enableMyLocation()
        // Without an earlier enableLocation, only the location layer is switched on and the camera
        // is not moved.
        if (!locationRequested) {
            return
        }
        val client = LocationServices.getFusedLocationProviderClient(App.appInstance)
        // Only the last cached location is asked for, so a null result is possible and
        // onLocationReceived ignores it.
        val task = client.lastLocation
        val consumer: (Location?) -> Unit = { location ->
            onLocationReceived(this, location)
        }
        task.addOnSuccessListener { result ->
            dispatchResult(consumer, result)
        }.addOnFailureListener { it ->
            logLocationError(it)
        }
    }

    private fun showLocationError() {
        Toast.makeText(App.appInstance, R.string.location_error, Toast.LENGTH_SHORT).show()
    }

    public fun hasLocationPermission(): Boolean {
        return ContextCompat.checkSelfPermission(App.appInstance, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(App.appInstance, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    private fun moveToPendingBounds() {
        val view = mapView ?: return
        val map = googleMap ?: return
        val builder = pendingBounds ?: return
        // Bounds fitting needs the view's real size, so before layout the builder is kept and
        // onLayoutReady tries again.
        if (!view.isLaidOut()) {
            return
        }
        // Shrink the padding on small views so the bounds still fit
        var padding = view.getContext().getResources().getDimensionPixelSize(R.dimen.default_margin)
        // With a padding of 40 px, a 150 px wide view is at most 160 but more than 80, so the
        // padding becomes 20; a 70 px wide view gets a padding of 0.
        if (view.getWidth() <= padding * 4 || view.getHeight() <= padding * 4) {
            if (view.getWidth() > padding * 2 && view.getHeight() > padding * 2) {
                padding /= 2
            } else {
                padding = 0
            }
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding))
        pendingBounds = null
    }

    public open fun createMapView(context: Context, savedInstanceState: Bundle?) {
        // A second call while a view exists keeps the old view and ignores the new context and
        // state.
        if (mapView != null) {
            return
        }
        // MAP_TYPE_NONE draws no base map, so only the polygon, ground image and tiles added in
        // styleMap are shown, between zoom 12 and 20.5.
        val options = GoogleMapOptions()
            .camera(CameraPosition.fromLatLngZoom(SiteLocations.ORIGIN, defaultZoom))
            .mapType(GoogleMap.MAP_TYPE_NONE)
            .minZoomPreference(12f)
            .maxZoomPreference(20.5f)
            .mapToolbarEnabled(false)

        val scrollableView = ScrollableMapView(context, options)
        mapView = scrollableView
        scrollableView.onCreate(savedInstanceState)
        if (!skipFadeIn) {
            scrollableView.setAlpha(0f)
        }
        scrollableView.getMapAsync { map ->
            onMapAvailable(this@MapController, scrollableView, map)
        }
        scrollableView.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            public override fun onGlobalLayout() {
                // The listener removes itself so that the bounds attempt runs only on the first
                // layout pass.
                scrollableView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                onLayoutReady(this@MapController)
            }
        })
    }

    public open fun onMapPaused() {
        // clear removes every overlay that styleMap added, and they come back only when styleMap
        // runs again for a new map.
        googleMap?.clear()
    }
}
