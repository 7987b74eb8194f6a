// Stand-in for Google Play services' maps library, which needs Play services on the device: called
// members only, see README.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((map, current) -> CameraPosition.fromLatLngZoom(latLng, zoom));
    }

    /** Centres the bounds and takes the largest zoom at which they fit the map view less padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((map, current) -> CameraPosition.fromLatLngZoom(bounds.getCenter(), map.zoomToFit(bounds, padding)));
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate((map, current) -> CameraPosition.fromLatLngZoom(current.target, current.zoom + 1f));
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate((map, current) -> CameraPosition.fromLatLngZoom(current.target, current.zoom - 1f));
    }
}
