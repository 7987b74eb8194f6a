/*
 * Declares a list whose change operations all return a PersistentList instead of Unit or Boolean.
 * builder() hands out a MutableList, and its build() turns it back into a PersistentList.
 */
package app.collect

interface PersistentList<E : Any?> : ImmutableList<E> {
  fun add(index: Int, element: E): PersistentList<E>

  fun add(element: E): PersistentList<E>

  fun addAll(elements: Collection<E>): PersistentList<E>

  fun builder(): PersistentListBuilder<E>

  fun removeAt(index: Int): PersistentList<E>

  fun filterOut(predicate: (E) -> Boolean): PersistentList<E>

  fun remove(element: E): PersistentList<E>

  fun removeAll(elements: Collection<E>): PersistentList<E>

  fun set(index: Int, element: E): PersistentList<E>

  interface PersistentListBuilder<E : Any?> : MutableList<E> {
    fun build(): PersistentList<E>
  }
}
