package app.text

import M0.W_2
import M0.Y_2

import android.text.style.TtsSpan

/** Converts the annotation to an android.text.style.TtsSpan. */
public fun W_2.toTtsSpan(): TtsSpan {
  // Only Y_2 is handled; any other subtype throws NoWhenBranchMatchedException.
  return when (this) {
    is Y_2 -> toVerbatimTtsSpan()
    else -> throw NoWhenBranchMatchedException()
  }
}

public fun Y_2.toVerbatimTtsSpan(): TtsSpan {
  return TtsSpan.VerbatimBuilder(a()).build()
}
