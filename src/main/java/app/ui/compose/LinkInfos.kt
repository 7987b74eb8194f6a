/*
 * Pairs a URL with its start and end offsets in text.
 */
package app.ui.compose

data class LinkInfos(
    val url: String,
    val start: Int,
    val end: Int
)
