/*
 * Read-only set marker combining Set with ImmutableCollection.
 */
package app.collect

interface ImmutableSet<E> : Set<E>, ImmutableCollection<E>
