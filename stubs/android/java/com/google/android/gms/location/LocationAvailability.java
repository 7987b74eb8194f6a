// Stand-in for Google Play services' location library (fused location), which needs Play services on
// the device: called members only, see README.
package com.google.android.gms.location;

public final class LocationAvailability {
    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
