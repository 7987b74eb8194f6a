// Stand-in for Google Play services' location library (fused location), which needs Play services on
// the device: called members only, see README.
package com.google.android.gms.location;

/** Receives the fixes and availability changes of a location update request; both do nothing unless overridden. */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
