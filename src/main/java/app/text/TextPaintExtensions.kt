/*
 * Copies a Compose SpanStyle onto an Android text paint and returns what the paint cannot hold.
 * applyTextStyle changes the paint in place in a fixed order: size first, then typeface, locales,
 * features, scale and skew, colour and drawing attributes, and letter spacing last. It then passes
 * letter spacing, background and baseline shift to createSpanStyleIfNeeded, which packs them into
 * a new SpanStyle or returns null. applyTextPaintFlags is separate; it sets the subpixel and
 * linear flags and hinting from a TextMotion.
 */
package app.text

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextGeometricTransform
import androidx.compose.ui.text.style.TextMotion
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import android.graphics.Paint
import android.graphics.Typeface

/**
 * Order matters: sp letter spacing is divided by the textSize and textScaleX set earlier in this
 * method, so moving the spacing step up would use stale values.
 */
public fun applyTextStyle(
  paint: AndroidTextPaint,
  style: SpanStyle,
  typefaceResolver: (FontFamily?, FontWeight, FontStyle, FontSynthesis) -> Typeface,
  density: Density,
  isLetterSpacingEm: Boolean,
): SpanStyle? {
  // fontSize
  when (style.fontSize.type) {
    TextUnitType.Sp -> paint.textSize = with(density) { style.fontSize.toPx() }
    // Em scales the paint's current size; for example, 40px and 1.5em gives 60px. Any other unit
    // leaves textSize unchanged.
    TextUnitType.Em -> paint.textSize = paint.textSize * style.fontSize.value
  }

  // The typeface is only re-resolved when family, weight or style is set. Missing weight and style
  // default to Normal, and missing synthesis defaults to All.
  if (style.hasFontAttributes()) {
    // typeface
    val fontFamily = style.fontFamily
    val fontWeight = style.fontWeight ?: FontWeight.Normal
    val fontStyle = style.fontStyle ?: FontStyle.Normal
    paint.typeface =
      typefaceResolver.invoke(fontFamily, fontWeight, fontStyle, style.fontSynthesis ?: FontSynthesis.All)
  }

  // locales
  val localeList = style.localeList
  // A list equal to the current locales is skipped, so the paint keeps the locales it already has.
  if (localeList != null && localeList != LocaleList.current) {
    paint.textLocales = android.os.LocaleList(*localeList.map { it.platformLocale }.toTypedArray())
  }

  // fontFeatureSettings
  if (style.fontFeatureSettings != null && style.fontFeatureSettings != "") {
    paint.setFontFeatureSettings(style.fontFeatureSettings)
  }

  // text scale and skew
  val geometricTransform = style.textGeometricTransform
  // A default TextGeometricTransform is the identity, so it is skipped. Otherwise scale multiplies
  // the paint's value and skew adds to it; for example, scaleX 0.8 and 0.5 give 0.4.
  if (geometricTransform != null && geometricTransform != TextGeometricTransform()) {
    paint.setTextScaleX(paint.textScaleX * geometricTransform.scaleX)
    paint.setTextSkewX(paint.textSkewX + geometricTransform.skewX)
  }

  paint.setColor(style.color)
  paint.setBrush(style.brush, Size.Unspecified, style.alpha)
  paint.setShadow(style.shadow)
  paint.setTextDecoration(style.textDecoration)
  paint.setDrawStyle(style.drawStyle)

  val letterSpacingUnit = style.letterSpacing.type
  if (letterSpacingUnit == TextUnitType.Sp && style.letterSpacing.value != 0f) {
    // The sp letter spacing is converted relative to the scaled text size.
    val fontSize = paint.textSize * paint.textScaleX
    val letterSpace = with(density) { style.letterSpacing.toPx() }
    // Paint letter spacing is in ems. For example, 2px at textSize 40 and scaleX 1 gives 0.05. A
    // zero size is skipped to avoid dividing by zero, which leaves the previous spacing in place.
    if (fontSize != 0.0f) paint.letterSpacing = letterSpace / fontSize
  } else if (letterSpacingUnit == TextUnitType.Em) {
    // Em spacing is already in the paint's unit, so it is copied directly.
    paint.letterSpacing = style.letterSpacing.value
  }

  // What the paint cannot hold is returned as a separate style.
  return createSpanStyleIfNeeded(
    style.letterSpacing,
    isLetterSpacingEm,
    style.background,
    style.baselineShift,
  )
}

/**
 * Float.MIN_VALUE is the smallest positive float. Negative and other non-zero values pass through
 * unchanged.
 */
public fun Float.toNonZeroFloat(): Float {
  // A zero value is replaced by the smallest positive float.
  return if (this == 0.0f) Float.MIN_VALUE else this
}

private fun createSpanStyleIfNeeded(
  letterSpacing: TextUnit,
  isLetterSpacingEm: Boolean,
  background: Color,
  baselineShift: BaselineShift?,
): SpanStyle? {
  // Sp spacing is only returned when isLetterSpacingEm is true, even though it was also written to
  // the paint above.
  val hasLetterSpacing =
    isLetterSpacingEm &&
      letterSpacing.type == TextUnitType.Sp &&
      letterSpacing.value != 0f
  // Both Unspecified and Transparent count as no background.
  val hasBackground = background != Color.Unspecified && background != Color.Transparent
  val hasBaselineShift = baselineShift != null && baselineShift != BaselineShift.None

  if (hasLetterSpacing || hasBackground || hasBaselineShift) {
    // Only the fields that are present are carried; the rest get their unset values.
    return SpanStyle(
      letterSpacing = if (hasLetterSpacing) letterSpacing else TextUnit.Unspecified,
      baselineShift = if (hasBaselineShift) baselineShift else null,
      background = if (hasBackground) background else Color.Unspecified,
    )
  }
  return null
}

/**
 * fontSynthesis alone does not count here.
 */
public fun SpanStyle.hasFontAttributes(): Boolean = fontFamily != null ||
  fontStyle != null ||
  fontWeight != null

public fun AndroidTextPaint.applyTextPaintFlags(textMotion: TextMotion?) {
  // A null motion is treated as Static.
  val finalTextMotion = textMotion ?: TextMotion.Static
  // The subpixel flag is set or cleared on every call, so a previous motion's setting does not
  // carry over.
  if (finalTextMotion.subpixelTextPositioning) flags = flags or (Paint.SUBPIXEL_TEXT_FLAG)
  else flags = flags and (Paint.SUBPIXEL_TEXT_FLAG).inv()

  // Linear adds LINEAR_TEXT_FLAG and turns hinting off. FontHinting turns hinting on, and None
  // turns it off.
  when (finalTextMotion.linearity) {
    Linearity.Linear -> {
      flags = flags or Paint.LINEAR_TEXT_FLAG
      hinting = Paint.HINTING_OFF
    }
    Linearity.FontHinting -> {
      flags
      hinting = Paint.HINTING_ON
    }
    Linearity.None -> {
      flags
      hinting = Paint.HINTING_OFF
    }
    else -> flags
  }
}
