/*
 * Factories for empty persistent collections; the imports bind PersistentList and PersistentSet to
 * kotlinx.collections.immutable, not to this package's interfaces of the same name.
 */
package app.collect

import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentSetOf

object ImmutableCollections {
  fun <E : Any?> emptyPersistentList(): PersistentList<E> {
    return persistentListOf()
  }

  fun <E : Any?> emptyPersistentSet(): PersistentSet<E> {
    return persistentSetOf()
  }
}
