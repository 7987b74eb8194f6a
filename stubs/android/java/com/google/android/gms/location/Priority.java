// Stand-in for Google Play services' location library (fused location), which needs Play services on
// the device: called members only, see README.
package com.google.android.gms.location;

public final class Priority {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {
    }
}
