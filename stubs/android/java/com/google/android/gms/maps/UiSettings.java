// Stand-in for Google Play services' maps library, which needs Play services on the device: called
// members only, see README. It keeps the compass setting for the tests to read back.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean compassEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
