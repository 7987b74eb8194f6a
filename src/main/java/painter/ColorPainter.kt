/*
 * Fills the whole area it is drawn into with one solid colour. Alpha and colour filter are passed
 * straight to drawRect, so the base Painter never needs a layer for this painter.
 */
package painter

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.drawscope.DrawScope

class ColorPainter(private val color: Color) : Painter() {
    private var alpha: Float = DefaultAlpha
    private var colorFilter: ColorFilter? = null
    /**
     * With an unspecified intrinsic size, the painter takes whatever size layout gives it.
     */
    override val intrinsicSize: Size = Size.Unspecified

    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    override fun DrawScope.onDraw() {
        drawRect(color = color, alpha = alpha, colorFilter = colorFilter)
    }

    /**
     * Equality and the hash use only the colour; alpha and colour filter set during drawing are
     * ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ColorPainter) return false
        if (color != other.color) return false
        return true
    }

    override fun hashCode(): Int {
        return color.hashCode()
    }

    override fun toString(): String {
        return "ColorPainter(color=$color)"
    }
}
