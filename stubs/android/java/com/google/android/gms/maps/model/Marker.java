// Stand-in for Google Play services' maps library, which needs Play services on the device: called
// members only, see README.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a GoogleMap; at most one marker of a map shows its info window. */
public final class Marker {
    private final List<Marker> mapMarkers;
    private LatLng position;
    private String title;
    private String snippet;
    private Object tag;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker, which passes the map's list of markers. */
    public Marker(List<Marker> mapMarkers, MarkerOptions options) {
        this.mapMarkers = mapMarkers;
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Opens this marker's info window, closing any other; a marker without a title has none. */
    public void showInfoWindow() {
        for (Marker other : mapMarkers) {
            other.infoWindowShown = false;
        }
        infoWindowShown = title != null && mapMarkers.contains(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        infoWindowShown = false;
        mapMarkers.remove(this);
    }
}
