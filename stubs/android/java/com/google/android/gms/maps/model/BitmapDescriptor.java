// Stand-in for Google Play services' maps library, which needs Play services on the device: called
// members only, see README.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** An image for a marker or overlay: a bitmap, or the name of an image in the app's assets. */
public final class BitmapDescriptor {
    final Bitmap bitmap;
    final String assetName;

    BitmapDescriptor(Bitmap bitmap, String assetName) {
        this.bitmap = bitmap;
        this.assetName = assetName;
    }
}
