/*
 * Three-valued state: on, off, or indeterminate.
 */
package app.tristate

enum class TriState {
    On,

    Off,

    Indeterminate,
}
