package app.collect

/**
 * Entry points for empty persistent collections, typed per call site.
 */
object ImmutableCollections {
  fun <E : Any?> emptyPersistentList(): PersistentList<E> {
    return PersistentVector.empty()
  }

  fun <E : Any?> emptyPersistentSet(): PersistentSet<E> {
    return PersistentHashSet.empty()
  }
}
