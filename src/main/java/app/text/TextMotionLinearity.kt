package app.text

import androidx.compose.ui.text.style.TextMotion

/** How glyphs are laid out: TextMotion holds this internally (Animated: linear, Static: font hinting). */
enum class Linearity { Linear, FontHinting, None }

val TextMotion.linearity: Linearity
    get() = if (this == TextMotion.Animated) Linearity.Linear else Linearity.FontHinting

/** Animated text is placed on subpixels, Static text on whole pixels. */
val TextMotion.subpixelTextPositioning: Boolean
    get() = this == TextMotion.Animated
