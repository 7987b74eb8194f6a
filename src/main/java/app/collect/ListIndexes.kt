package app.collect

/** Throws when [fromIndex]..[toIndex] is not a range of a list of [size] elements. */
internal fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
  if (fromIndex < 0 || toIndex > size) throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
  if (fromIndex > toIndex) throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
}

/** Throws when [index] is not an element index of a list of [size] elements. */
internal fun checkElementIndex(index: Int, size: Int) {
  if (index < 0 || index >= size) throw IndexOutOfBoundsException("index: $index, size: $size")
}
