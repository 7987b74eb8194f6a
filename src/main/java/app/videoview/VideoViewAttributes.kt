/*
 * Carries the VideoView options read from layout attributes, with defaults that apply when no
 * attributes are given.
 */
package app.videoview

import com.devbrackets.android.exomedia.core.video.scale.ScaleType
import com.devbrackets.android.exomedia.nmp.config.DefaultPlayerConfigProvider
import com.devbrackets.android.exomedia.nmp.config.PlayerConfigProvider
import com.devbrackets.android.exomedia.ui.widget.controls.VideoControlsProvider

/**
 * Each construction that omits the providers creates new default provider instances.
 */
data class VideoViewAttributes(
    val useTextureViewBacking: Boolean = false,
    val scaleType: ScaleType? = null,
    val measureBasedOnAspectRatio: Boolean = false,
    val playerConfigProvider: PlayerConfigProvider = DefaultPlayerConfigProvider(),
    val videoControlsProvider: VideoControlsProvider = VideoControlsProvider(),
)
