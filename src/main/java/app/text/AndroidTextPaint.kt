/*
 * Turns the Compose values of a text style (color, brush, shadow, decoration, draw style) into
 * fields of the platform TextPaint, one setter per value. Several setters leave the paint as it is
 * for null or unspecified input, so earlier settings stay. Because setColor clears the shader, a
 * shader brush must be applied after the color.
 */
package app.text

import android.graphics.Paint
import android.text.TextPaint
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.asAndroidPathEffect
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.style.TextDecoration
import kotlin.math.roundToInt

/**
 * TextPaint that takes the Compose values of a SpanStyle (Compose keeps its own such paint internal).
 */
class AndroidTextPaint(flags: Int) : TextPaint(flags) {

    fun setColor(color: Color) {
        // An unspecified color leaves both color and shader as they were; a specified one drops
        // any shader so the solid color shows.
        if (color.isSpecified) {
            this.color = color.toArgb()
            shader = null
        }
    }

    /** A NaN [alpha] keeps the brush's own alpha; a shader brush needs a specified [size]. */
    fun setBrush(brush: Brush?, size: Size, alpha: Float) {
        // A solid brush goes through setColor, its alpha scaled unless alpha is NaN or at least 1:
        // brush alpha 0.8 with alpha 0.5 gives 0.4.
        when (brush) {
            null -> shader = null
            is SolidColor -> setColor(if (alpha.isNaN() || alpha >= 1f) brush.value else brush.value.copy(alpha = brush.value.alpha * alpha))
            is ShaderBrush -> if (size.isSpecified) {
                // Reached only with a specified size; otherwise the earlier shader stays.
                shader = brush.createShader(size)
                // Alpha is clamped to 0..1 and scaled to 0..255, so 0.5 gives 128.
                if (!alpha.isNaN()) setAlpha((alpha.coerceIn(0f, 1f) * 255).roundToInt())
            }
        }
    }

    fun setShadow(shadow: Shadow?) {
        if (shadow == null || shadow == Shadow.None) {
            clearShadowLayer()
        } else {
            // A zero blur radius is raised to the smallest positive float, because the platform
            // removes the shadow layer for a radius of 0.
            setShadowLayer(shadow.blurRadius.toNonZeroFloat(), shadow.offset.x, shadow.offset.y, shadow.color.toArgb())
        }
    }

    fun setTextDecoration(decoration: TextDecoration?) {
        // A null decoration keeps the current flags; a non-null one sets both, clearing whichever
        // it lacks.
        if (decoration == null) return
        isUnderlineText = TextDecoration.Underline in decoration
        isStrikeThruText = TextDecoration.LineThrough in decoration
    }

    fun setDrawStyle(drawStyle: DrawStyle?) {
        when (drawStyle) {
            Fill -> style = Paint.Style.FILL
            is Stroke -> {
                style = Paint.Style.STROKE
                strokeWidth = drawStyle.width
                strokeMiter = drawStyle.miter
                // Any join or cap other than the two named falls back to MITER and BUTT.
                strokeJoin = when (drawStyle.join) {
                    StrokeJoin.Round -> Paint.Join.ROUND
                    StrokeJoin.Bevel -> Paint.Join.BEVEL
                    else -> Paint.Join.MITER
                }
                strokeCap = when (drawStyle.cap) {
                    StrokeCap.Round -> Paint.Cap.ROUND
                    StrokeCap.Square -> Paint.Cap.SQUARE
                    else -> Paint.Cap.BUTT
                }
                pathEffect = drawStyle.pathEffect?.asAndroidPathEffect()
            }
            // A null style leaves the paint's style and stroke settings unchanged.
            null -> Unit
        }
    }
}
