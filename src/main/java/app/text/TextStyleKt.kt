package app.text

import M0.E_2
import Q0.l_2
import Q0.u_2
import Q0.v_2
import Q0.y_2
import U0.g_2
import X0.a_2
import X0.n_2
import X0.p_2
import a1.x_2
import android.graphics.Paint
import android.graphics.Typeface
import k0.q0_2

public fun applyTextStyle(
  paint: g_2,
  style: E_2,
  typefaceResolver: (l_2?, y_2, u_2, v_2) -> Typeface,
  density: a1.d_2,
  isLetterSpacingEm: Boolean,
): E_2? {
  // fontSize
  when (a1.v_2.g(style.k())) {
    x_2.b.b() -> paint.textSize = density.H1(style.k())
    // This branch scales the size already on the paint; 14 with a factor of 1.5 gives 21.
    x_2.b.a() -> paint.textSize = paint.textSize * a1.v_2.h(style.k())
  }

  if (style.hasFontAttributes()) {
    // typeface
    val fontFamily = style.i()
    val fontWeight = style.n() ?: y_2.p.d()
    val fontStyle = u_2.c(style.l()?.i() ?: u_2.b.b())
    paint.typeface =
      typefaceResolver.invoke(fontFamily, fontWeight, fontStyle, v_2.e(style.m()?.m() ?: v_2.b.a()))
  }

  // locales
  val localeList = style.p()
  if (localeList != null && localeList != T0.e_2.q.a()) {
    V0.a_2.a.b(paint, localeList)
  }

  // fontFeatureSettings
  if (style.j() != null && style.j() != "") {
    paint.setFontFeatureSettings(style.j())
  }

  // text scale and skew
  val geometricTransform = style.u()
  if (geometricTransform != null && geometricTransform != n_2.c.a()) {
    // Scale multiplies and skew adds onto the current paint values, so reapplying compounds them.
    paint.setTextScaleX(paint.textScaleX * geometricTransform.b())
    paint.setTextSkewX(paint.textSkewX + geometricTransform.c())
  }

  paint.f(style.g())
  paint.e(style.f(), j0.l_2.b.a(), style.c())
  paint.h(style.r())
  paint.i(style.s())
  paint.g(style.h())

  val letterSpacingUnit = a1.v_2.g(style.o())
  if (letterSpacingUnit == x_2.b.b() && a1.v_2.h(style.o()) != 0f) {
    // The sp letter spacing is converted relative to the scaled text size.
    val fontSize = paint.textSize * paint.textScaleX
    val letterSpace = density.H1(style.o())
    // A zero size leaves letterSpacing unchanged instead of dividing by zero.
    if (fontSize != 0.0f) paint.letterSpacing = letterSpace / fontSize
  } else if (letterSpacingUnit == x_2.b.a()) {
    paint.letterSpacing = a1.v_2.h(style.o())
  }

  // What the paint cannot hold is returned as a separate style.
  return createSpanStyleIfNeeded(
    style.o(),
    isLetterSpacingEm,
    style.d(),
    style.e(),
  )
}

/**
 * Example: 0f becomes 1.4E-45; any other value is returned unchanged.
 */
public fun Float.toNonZeroFloat(): Float {
  // A zero value is replaced by the smallest positive float.
  return if (this == 0.0f) Float.MIN_VALUE else this
}

private fun createSpanStyleIfNeeded(
  letterSpacing: Long,
  isLetterSpacingEm: Boolean,
  background: Long,
  baselineShift: a_2?,
): E_2? {
  // This spacing is returned even though the paint already received it above.
  val hasLetterSpacing =
    isLetterSpacingEm &&
      a1.v_2.g(letterSpacing) == x_2.b.b() &&
      a1.v_2.h(letterSpacing) != 0f
  val hasBackground = !q0_2.m(background, q0_2.b.e()) && !q0_2.m(background, q0_2.b.d())
  val hasBaselineShift = baselineShift != null && !a_2.e(baselineShift.h(), a_2.b.a())

  if (hasLetterSpacing || hasBackground || hasBaselineShift) {
    return E_2(
      letterSpacing = if (hasLetterSpacing) letterSpacing else a1.v_2.b.a(),
      baselineShift = if (hasBaselineShift) baselineShift else null,
      background = if (hasBackground) background else q0_2.b.e(),
    )
  }
  // Null when no spacing, background or baseline shift is left over.
  return null
}

public fun E_2.hasFontAttributes(): Boolean = i() != null ||
  l() != null ||
  n() != null

public fun g_2.applyTextPaintFlags(p: p_2?) {
  val textPaintFlags = p ?: p_2.c.a()
  // The flag is also cleared explicitly, so a stale setting on a reused paint never survives.
  if (textPaintFlags.c()) flags = flags or (Paint.SUBPIXEL_TEXT_FLAG)
  else flags = flags and (Paint.SUBPIXEL_TEXT_FLAG).inv()

  when (textPaintFlags.b()) {
    p_2.b_2.b.b() -> {
      flags = flags or Paint.LINEAR_TEXT_FLAG
      hinting = Paint.HINTING_OFF
    }
    p_2.b_2.b.a() -> {
      flags
      hinting = Paint.HINTING_ON
    }
    p_2.b_2.b.c() -> {
      flags
      hinting = Paint.HINTING_OFF
    }
    else -> flags
  }
}
