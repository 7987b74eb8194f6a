/*
 * Builds a Compose outline whose rectangle is inset by the radius on all four sides. Its corners
 * are rounded by half of the inset height, so the two short ends become semicircles. The Dp radius
 * is converted to pixels with the given density on each call.
 */
package app.ui.compose

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/**
 * Shape with two sides having straight edges and the other two sides round.
 */
class PillShape(private val radius: Dp) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val r = with(density) { radius.toPx() }
        val rect = Rect(
            left = r,
            right = size.width - r,
            top = r,
            bottom = size.height - r
        )
        // Take a 200×60 px size and a radius of 10 px. The rect spans 10 to 190 across and 10 to
        // 50 down, so it is 40 tall and the corner radius is 20. If the height is below 2r, the
        // radius is clamped to 0.
        val halfCircleCornerRadius = (size.height - r - r).coerceAtLeast(0f) / 2
        val roundedRect = RoundRect(
            rect = rect,
            cornerRadius = CornerRadius(halfCircleCornerRadius)
        )
        return Outline.Rounded(roundedRect)
    }
}
