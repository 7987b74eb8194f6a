package app.ui.compose

/**
 * The pager's current page and its offset fraction. No range is enforced here.
 */
interface PagerPosition {
    val currentPage: Int

    val currentPageOffset: Float
}
