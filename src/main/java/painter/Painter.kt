/*
 * Base class for objects that draw into a DrawScope at a requested size. Each call to draw first
 * syncs alpha, colour filter and layout direction, offering each to the subclass through the apply
 * hooks. When a subclass declines alpha or colour filter, the value is kept on a shared Paint and
 * drawing goes through an offscreen layer instead. Subclasses implement only onDraw and
 * intrinsicSize.
 */
package painter

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.LayoutDirection

abstract class Painter {
    private var layer: Paint? = null
    private var usingLayer = false
    private var colorFilter: ColorFilter? = null
    private var alpha: Float = DefaultAlpha
    private var layoutDirection: LayoutDirection = LayoutDirection.Ltr
    abstract val intrinsicSize: Size
    protected open fun applyAlpha(alpha: Float): Boolean = false
    protected open fun applyColorFilter(colorFilter: ColorFilter?): Boolean = false
    protected open fun applyLayoutDirection(layoutDirection: LayoutDirection): Boolean = false
    /**
     * Created once per instance and reused by every draw call.
     */
    private val drawLambda: DrawScope.() -> Unit = { onDraw() }

    private fun updateAlpha(alpha: Float) {
        if (this.alpha == alpha) {
            return
        }

        // A false return means the subclass does not apply alpha itself, so the layer carries it;
        // an alpha of 1 turns layer use off.
        if (!applyAlpha(alpha)) {
            if (alpha == DefaultAlpha) {
                // Clear alpha layer if it was previously needed
                layer?.alpha = alpha
                usingLayer = false
            } else {
                // Acquire a new paint object if it does not exist and modify it's alpha
                layer = ensureLayer().apply {
                    this.alpha = alpha
                }
                usingLayer = true
            }
        }
        this.alpha = alpha;
    }

    private fun updateColorFilter(colorFilter: ColorFilter?) {
        if (this.colorFilter == colorFilter) {
            return
        }

        // Follows the same scheme as alpha: null turns layer use off, and any other filter is
        // stored on the layer Paint.
        if (!applyColorFilter(colorFilter)) {
            if (colorFilter == null) {
                // Remove color filter from the layer if one is currently present and
                // no longer needed
                layer?.colorFilter = null
                usingLayer = false
            } else {
                // Acquire a new paint object if it does not exist and modify it's ColorFilter
                layer = ensureLayer().apply {
                    this.colorFilter = colorFilter
                }
                usingLayer = true
            }
        }
        this.colorFilter = colorFilter;
    }

    private fun updateLayoutDirection(layoutDirection: LayoutDirection) {
        if (this.layoutDirection != layoutDirection) {
            // The hook's result is ignored; only the remembered direction changes.
            applyLayoutDirection(layoutDirection)
            this.layoutDirection = layoutDirection
        }
    }

    private fun ensureLayer(): Paint = layer ?: Paint().also { layer = it }

    fun draw(drawScope: DrawScope, size: Size, alpha: Float, colorFilter: ColorFilter?) {
        updateAlpha(alpha)
        updateColorFilter(colorFilter)
        updateLayoutDirection(drawScope.layoutDirection)

        // The area is shrunk from the right and bottom so that drawing covers the requested size
        // from the top-left; for example, a 200x100 scope with size 150x80 gives insets of 50 and
        // 20.
        val xInset = drawScope.size.width - size.width
        val yInset = drawScope.size.height - size.height
        drawScope.drawContext.transform.inset(0.0f, 0.0f, xInset, yInset)
        try {
            // Nothing is drawn when alpha is zero or below or when either dimension is not
            // positive, but the inset is still undone.
            if (alpha > 0.0f && size.width > 0.0f && size.height > 0.0f) {
                if (usingLayer) {
                    drawScope.drawContext.canvas.apply {
                        // The layer bounds equal the requested size and use the Paint that holds
                        // alpha and filter; restore runs even if onDraw throws.
                        saveLayer(Rect(Offset.Zero, size), ensureLayer())
                        try {
                            drawLambda(drawScope)
                        } finally {
                            restore()
                        }
                    }
                } else {
                    drawLambda.invoke(drawScope)
                }
            }
        } finally {
            // The negated insets undo the earlier inset, so the caller's transform is left
            // unchanged.
            drawScope.drawContext.transform.inset(-0.0f, -0.0f, -xInset, -yInset)
        }
    }

    protected abstract fun DrawScope.onDraw()
}
