package app.ui.compose

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset

/**
 * Options for the [Modifier][androidx.compose.ui.Modifier] extension [customShadow].
 */
data class CustomShadowOptions internal constructor(
    val color: Color,
    val alpha: Float,
    val radius: Dp,
    val offset: DpOffset,
    val shape: Shape,
)
