package app.videoview

import com.devbrackets.android.exomedia.ui.widget.controls.m_2
import config.PlayerConfig
import config.PlayerConfigProvider
import scale.ScaleType

/**
 * Parsed VideoView settings; a null scaleType means the attribute was not set.
 */
data class VideoViewAttributes(
    val useTextureViewBacking: Boolean = false,
    val scaleType: ScaleType? = null,
    val measureBasedOnAspectRatio: Boolean = false,
    val playerConfigProvider: PlayerConfigProvider = PlayerConfig(),
    val videoControlsProvider: m_2 = m_2(),
)
