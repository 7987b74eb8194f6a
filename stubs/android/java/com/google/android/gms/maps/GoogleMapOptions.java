// Stand-in for Google Play services' maps library, which needs Play services on the device: called
// members only, see README.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {
    private CameraPosition camera;
    private Float minZoomPreference;
    private Float maxZoomPreference;

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    /**
     * Dropped here; Play services keeps the map type for getMapType.
     */
    public GoogleMapOptions mapType(int mapType) {
        return this;
    }

    public GoogleMapOptions minZoomPreference(float minZoomPreference) {
        this.minZoomPreference = minZoomPreference;
        return this;
    }

    public GoogleMapOptions maxZoomPreference(float maxZoomPreference) {
        this.maxZoomPreference = maxZoomPreference;
        return this;
    }

    /**
     * Dropped here; Play services keeps it for getMapToolbarEnabled.
     */
    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    public Float getMinZoomPreference() {
        return minZoomPreference;
    }

    public Float getMaxZoomPreference() {
        return maxZoomPreference;
    }
}
