package app.ui.compose

/**
 * An item with a count and a scale factor. No range is enforced here.
 */
interface SizedItem {
    val count: Int

    val scale: Float
}
