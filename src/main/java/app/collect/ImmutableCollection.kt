/*
 * Read-only collection marker that ImmutableList and ImmutableSet both extend.
 */
package app.collect

interface ImmutableCollection<E> : Collection<E>
