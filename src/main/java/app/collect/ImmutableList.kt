/*
 * A read-only list whose sub-lists are views over the parent, not copies. A SubList maps index i
 * to parent[fromIndex + i]. Nesting adds its offsets onto the original parent, so a sub-list of a
 * sub-list never chains wrappers.
 */
package app.collect

interface ImmutableList<E> : List<E>, ImmutableCollection<E> {
  fun immutableSubList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
    return SubList(this, fromIndex, toIndex)
  }

  private class SubList<E>(
    private val parent: ImmutableList<E>,
    private val fromIndex: Int,
    private val toIndex: Int
  ) : AbstractList<E>(), ImmutableList<E> {
    override val size: Int = toIndex - fromIndex

    init {
      checkRangeIndexes(fromIndex, toIndex, parent.size)
    }

    override fun get(index: Int): E {
      checkElementIndex(index, size)
      return parent[fromIndex + index]
    }

    override fun subList(fromIndex: Int, toIndex: Int): List<E> {
      return immutableSubList(fromIndex, toIndex)
    }

    override fun immutableSubList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
      checkRangeIndexes(fromIndex, toIndex, size)
      // Offsets are shifted onto the outer parent: a view 2..5 of a 10-element list, sliced 1..2,
      // becomes SubList(parent, 3, 4).
      return SubList(parent, this.fromIndex + fromIndex, this.fromIndex + toIndex)
    }
  }
}
