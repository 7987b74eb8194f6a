/*
 * Paints a rectangular region of an ImageBitmap, given by srcOffset and srcSize, stretched to fill
 * the size of the caller's draw scope. It applies alpha and colour filter itself by passing them
 * to drawImage, and returns true from both apply methods, so the base Painter never needs an
 * offscreen layer for it. Filter quality can be changed through setFilterQuality and takes part in
 * equality; alpha and colour filter do not.
 */
package painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope.Companion.DefaultFilterQuality
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.toSize

class BitmapPainter(
    private val image: ImageBitmap,
    private val srcOffset: IntOffset = IntOffset.Zero,
    private val srcSize: IntSize = IntSize(image.width, image.height)
) : Painter() {
    private var alpha: Float = DefaultAlpha
    private var colorFilter: ColorFilter? = null
    private var filterQuality: FilterQuality = DefaultFilterQuality
    /**
     * Computed once at construction, so invalid source bounds throw IllegalArgumentException here;
     * the intrinsic size equals srcSize, so 64x32 gives Size(64f, 32f).
     */
    override val intrinsicSize: Size = validateSize(srcOffset, srcSize).toSize()
    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    override fun DrawScope.onDraw() {
        // The destination size is the scope size rounded to whole pixels; for example, 100.4 x
        // 50.6 becomes 100 x 51.
        val intSize = IntSize(Math.round(size.width), Math.round(size.height))
        drawImage(
            image,
            srcOffset,
            srcSize,
            dstSize = intSize,
            alpha = alpha,
            colorFilter = colorFilter,
            filterQuality = filterQuality
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BitmapPainter) return false
        if (image != other.image) return false
        if (srcOffset != other.srcOffset) return false
        if (srcSize != other.srcSize) return false
        // Alpha and colour filter are left out, so painters that differ only in those compare
        // equal.
        if (filterQuality != other.filterQuality) return false
        return true
    }

    override fun hashCode(): Int {
        var result = image.hashCode()
        result = 31 * result + srcOffset.hashCode()
        result = 31 * result + srcSize.hashCode()
        result = 31 * result + filterQuality.hashCode()
        return result
    }

    fun setFilterQuality(filterQuality: FilterQuality) {
        this.filterQuality = filterQuality
    }

    override fun toString(): String {
        return "BitmapPainter(image=$image, srcOffset=$srcOffset, srcSize=$srcSize, " +
                "filterQuality=$filterQuality)"
    }

    private fun validateSize(srcOffset: IntOffset, srcSize: IntSize): IntSize {
        // Checks only that the offsets and sizes are non-negative and that the region is no wider
        // or taller than the image.
        require(
            srcOffset.x >= 0 &&
                    srcOffset.y >= 0 &&
                    srcSize.width >= 0 &&
                    srcSize.height >= 0 &&
                    srcSize.width <= image.width &&
                    srcSize.height <= image.height
        )
        return srcSize
    }
}
