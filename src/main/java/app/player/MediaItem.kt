/*
 * Pairs a media URI with an optional prebuilt media source.
 */
package app.player

import android.net.Uri
import androidx.media3.exoplayer.source.MediaSource

data class MediaItem(
    val uri: Uri?,
    val mediaSource: MediaSource?
)
