// Stand-in for Google Play services' maps library, which needs Play services on the device: called
// members only, see README.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> mapPolylines;
    private final PolylineOptions options;

    /** Made by GoogleMap.addPolyline, which passes the map's list of polylines. */
    public Polyline(List<Polyline> mapPolylines, PolylineOptions options) {
        this.mapPolylines = mapPolylines;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public int getColor() {
        return options.getColor();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public void remove() {
        mapPolylines.remove(this);
    }
}
