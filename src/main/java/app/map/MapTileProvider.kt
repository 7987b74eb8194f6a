package app.map

import android.graphics.Bitmap
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import java.io.ByteArrayOutputStream

/**
 * Serves the museum map's tiles, [tileScale] times 256 px wide. The app bundles no tile images, so
 * every tile is one plain, half-transparent square that leaves the ground image under it visible.
 */
class MapTileProvider(private val tileScale: Int) : TileProvider {

    private val tile: Tile by lazy {
        val size = 256 * tileScale.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0x40FFF8E1)
        val png = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)
        bitmap.recycle()
        Tile(size, size, png.toByteArray())
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile = tile
}
