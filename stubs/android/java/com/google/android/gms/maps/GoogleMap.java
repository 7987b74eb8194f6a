// Stand-in for Google Play services' maps library, which needs Play services on the device: called
// members only, see README. Nothing is drawn: the map keeps what the code adds to it (markers,
// polylines, polygons, ground and tile overlays), its camera, padding, settings and listeners, so
// that the code and the tests can read them back; the perform* methods stand for a user's taps.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final float minZoom;
    private final float maxZoom;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<PolygonOptions> polygons = new ArrayList<>();
    private final List<GroundOverlayOptions> groundOverlays = new ArrayList<>();
    private final List<TileOverlayOptions> tileOverlays = new ArrayList<>();
    private final int[] padding = new int[4];
    private CameraPosition cameraPosition;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;

    GoogleMap(MapView view, GoogleMapOptions options) {
        this.view = view;
        minZoom = options.getMinZoomPreference() != null ? options.getMinZoomPreference() : 2f;
        maxZoom = options.getMaxZoomPreference() != null ? options.getMaxZoomPreference() : 21f;
        CameraPosition camera = options.getCamera();
        setCamera(camera != null ? camera : CameraPosition.fromLatLngZoom(new LatLng(0, 0), minZoom));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
    }

    public void addGroundOverlay(GroundOverlayOptions options) {
        groundOverlays.add(options);
    }

    public void addTileOverlay(TileOverlayOptions options) {
        tileOverlays.add(options);
    }

    /** Removes everything added to the map; camera, settings and listeners stay. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        polylines.clear();
        polygons.clear();
        groundOverlays.clear();
        tileOverlays.clear();
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.change.apply(this, cameraPosition));
    }

    /** There is no animation to wait for: the camera is moved at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /** The markers on the map, in the order they were added (a live, read-only view). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    public List<PolygonOptions> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    public List<GroundOverlayOptions> getGroundOverlays() {
        return Collections.unmodifiableList(groundOverlays);
    }

    public List<TileOverlayOptions> getTileOverlays() {
        return Collections.unmodifiableList(tileOverlays);
    }

    /** A tap on a marker: the listener first; unless it returns true, the camera centres the marker and its info window opens. */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            setCamera(CameraPosition.fromLatLngZoom(marker.getPosition(), cameraPosition.zoom));
            marker.showInfoWindow();
        }
    }

    /** A tap on the open info window of a marker. */
    public void performInfoWindowClick(Marker marker) {
        if (infoWindowClickListener != null && marker.isInfoWindowShown()) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** A tap on the map away from markers: an open info window closes, then the listener is told. */
    public void performMapClick(LatLng point) {
        for (Marker marker : markers) {
            marker.hideInfoWindow();
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    private void setCamera(CameraPosition position) {
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        cameraPosition = CameraPosition.fromLatLngZoom(position.target, zoom);
    }

    /** Web Mercator: the world is 256 dp wide at zoom 0 and doubles with each zoom level. */
    float zoomToFit(LatLngBounds bounds, int boundsPadding) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalStateException("newLatLngBounds(bounds, padding) needs a map view that has been laid out");
        }
        double width = view.getWidth() - padding[0] - padding[2] - 2.0 * boundsPadding;
        double height = view.getHeight() - padding[1] - padding[3] - 2.0 * boundsPadding;
        double worldAtZoomZero = 256.0 * view.getResources().getDisplayMetrics().density;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double lngFraction = (lngSpan < 0 ? lngSpan + 360.0 : lngSpan) / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoom = maxZoom;
        if (lngFraction > 0) {
            zoom = Math.min(zoom, log2(width / (worldAtZoomZero * lngFraction)));
        }
        if (latFraction > 0) {
            zoom = Math.min(zoom, log2(height / (worldAtZoomZero * latFraction)));
        }
        return (float) zoom;
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double log2(double value) {
        return Math.log(Math.max(value, Double.MIN_VALUE)) / Math.log(2);
    }
}
