// Stand-in for Google Play services' maps library, which needs Play services on the device: called
// members only, see README.
package com.google.android.gms.maps.model;

/** Serves the image of map tile (x, y) at a zoom level, or NO_TILE where there is none. */
public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
