package app.ui.compose

import android.os.Build

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.Density

/**
 * Draws a custom shadow behind the content on [Android 9 (API 28)][android.os.Build.VERSION_CODES.P] and up,
 * using a [drawBehind] scope. Older versions fall back to [shadow] with a quarter of the radius as elevation.
 */
fun Modifier.customShadow(options: CustomShadowOptions): Modifier =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // drawBehind draws before the content, so the shadow sits underneath it.
        drawBehind {
            drawCustomShadow(options)
        }
    } else {
        // Elevation is a quarter of the radius, so a 16.dp radius gives 4.dp.
        this.shadow(
            elevation = options.radius / 4f,
            shape = options.shape,
        )
    }

/**
 * Draws the shape's outline, shifted by the offset, with a transparent paint that carries a shadow layer.
 */
fun DrawScope.drawCustomShadow(options: CustomShadowOptions) {
    val canvas: Canvas = drawContext.canvas
    // The options' alpha replaces whatever alpha the color already had.
    val shadowColor = options.color
        .copy(alpha = options.alpha).toArgb()
    val transparent = options.color.copy(alpha = 0f).toArgb()
    val shadowPaint = Paint().apply {
        asFrameworkPaint().apply {
            // A fully transparent fill means only the shadow layer shows, not the outline.
            color = transparent
            // The canvas is translated by the offset below, so the layer itself is not shifted again.
            setShadowLayer(options.radius.toPx(), 0f, 0f, shadowColor)
        }
    }
    // The outline is built for the current draw size, so the shadow follows the component's
    // bounds.
    val shadowOutline = options.shape.createOutline(size, layoutDirection, Density(density))

    val dy = options.offset.y.toPx()
    val dx = options.offset.x.toPx()
    // The finally block undoes the translation even if drawing throws, so later drawing in this
    // scope is not shifted.
    drawContext.transform.translate(dx, dy)
    try {
        canvas.drawOutline(shadowOutline, shadowPaint)
    } finally {
        drawContext.transform.translate(-dx, -dy)
    }

}
