/*
 * Set counterpart whose add and remove return a PersistentSet.
 */
package app.collect

interface PersistentSet<E : Any?> : ImmutableSet<E> {
  fun add(element: E): PersistentSet<E>

  fun remove(element: E): PersistentSet<E>
}
