/*
 * Builds a BitmapPainter and sets its filter quality right after construction, because the
 * constructor takes none. The defaults cover the whole image and use the draw scope's default
 * filter quality.
 */
package painter

import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope.Companion.DefaultFilterQuality
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

fun create(
    image: ImageBitmap,
    srcOffset: IntOffset = IntOffset.Zero,
    srcSize: IntSize = IntSize(image.width, image.height),
    filterQuality: FilterQuality = DefaultFilterQuality
) = BitmapPainter(image, srcOffset, srcSize).apply {
    setFilterQuality(filterQuality)
}
