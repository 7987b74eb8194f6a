package app.text

import androidx.compose.ui.text.TtsAnnotation
import androidx.compose.ui.text.VerbatimTtsAnnotation

import android.text.style.TtsSpan

/** Converts the annotation to an android.text.style.TtsSpan. */
public fun TtsAnnotation.toTtsSpan(): TtsSpan {
  // Only VerbatimTtsAnnotation is handled; any other subtype throws NoWhenBranchMatchedException.
  return when (this) {
    is VerbatimTtsAnnotation -> toVerbatimTtsSpan()
    else -> throw NoWhenBranchMatchedException()
  }
}

public fun VerbatimTtsAnnotation.toVerbatimTtsSpan(): TtsSpan {
  return TtsSpan.VerbatimBuilder(verbatim).build()
}
