package app.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.places.PlaceCategory
import eu.oblalix.skanzen.R
import kotlin.math.roundToInt

/**
 * The map's marker pins: a round head over a point whose tip lies 85% down the bitmap, where the
 * markers anchor them (0.5, 0.85).
 */
object MapIcons {

    /** The pin of a place: green when open, grey when closed. */
    fun pinBitmap(context: Context, closed: Boolean): Bitmap =
        drawPin(context, ContextCompat.getColor(context, if (closed) R.color.map_pin_closed else R.color.map_pin_open), 0)

    /** An open place's pin with the given drawable on its head. */
    fun pinBitmap(context: Context, @DrawableRes iconRes: Int): Bitmap =
        drawPin(context, ContextCompat.getColor(context, R.color.map_pin_open), iconRes)

    /** The pin of a service place: its category's colour and icon; an unknown kind gets the open pin. */
    fun categoryBitmap(context: Context, kind: String?): Bitmap {
        val category = PlaceCategory.findByKey(kind) ?: return pinBitmap(context, false)
        return drawPin(context, category.color, category.iconRes)
    }

    private fun drawPin(context: Context, color: Int, @DrawableRes iconRes: Int): Bitmap {
        val density = context.resources.displayMetrics.density
        val width = (32 * density).roundToInt()
        val height = (40 * density).roundToInt()
        val radius = width / 2f
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        canvas.drawCircle(radius, radius, radius, paint)
        val point = Path().apply {
            moveTo(radius * 0.3f, radius * 1.5f)
            lineTo(radius * 1.7f, radius * 1.5f)
            lineTo(radius, height * 0.85f)
            close()
        }
        canvas.drawPath(point, paint)
        if (iconRes != 0) {
            ContextCompat.getDrawable(context, iconRes)?.mutate()?.let { icon ->
                val inset = (radius * 0.45f).roundToInt()
                icon.setBounds(inset, inset, width - inset, width - inset)
                icon.setTint(Color.WHITE)
                icon.draw(canvas)
            }
        }
        return bitmap
    }
}
