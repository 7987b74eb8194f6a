// Stand-in for Google Play services' maps library, which needs Play services on the device: called
// members only, see README. A plain view holding one GoogleMap; nothing is rendered, so the
// lifecycle calls have no renderer to start or stop, and only the camera is saved and restored.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String CAMERA_TARGET = "com.google.android.gms.maps.camera_target";
    private static final String CAMERA_ZOOM = "com.google.android.gms.maps.camera_zoom";

    private final GoogleMapOptions options;
    private GoogleMap map;

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        this.options = options != null ? options : new GoogleMapOptions();
    }

    /** The map is handed over on the main thread, after onCreate, as the real view does once the map is ready. */
    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (map != null) {
                callback.onMapReady(map);
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this, options);
        if (savedInstanceState != null && savedInstanceState.containsKey(CAMERA_TARGET)) {
            LatLng target = savedInstanceState.getParcelable(CAMERA_TARGET);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat(CAMERA_ZOOM)));
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            CameraPosition camera = map.getCameraPosition();
            outState.putParcelable(CAMERA_TARGET, camera.target);
            outState.putFloat(CAMERA_ZOOM, camera.zoom);
        }
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    /** The map is let go: a later getMapAsync hands nothing over. */
    public void onDestroy() {
        map = null;
    }
}
