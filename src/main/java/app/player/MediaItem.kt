package app.player

import android.net.Uri
import mediasource.PlaybackSource

/**
 * As a data class, equality and hashCode compare both uri and mediaSource.
 */
data class MediaItem(
    val uri: Uri?,
    val mediaSource: PlaybackSource?
)
