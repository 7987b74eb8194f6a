package app.player

import androidx.media3.exoplayer.analytics.AnalyticsListener
import app.media.TrackType
import androidx.media3.common.TrackSelectionOverride
import com.devbrackets.android.exomedia.core.listener.ExoPlayerListener
import androidx.media3.exoplayer.source.TrackGroupArray
import timeline.WindowInfo
import androidx.media3.common.TrackSelectionParameters

interface Player {
    fun start()
    fun stop()
    fun pause()
    fun setPlaybackSpeed(playbackSpeed: Float)
    fun seekTo(position: Long)

    /**
     * Nullable, so callers must handle missing track data.
     */
    fun getTrackGroups(): TrackGroupArray?
    /**
     * Returns the current playback position.
     */
    fun getCurrentPosition(): Long

    /**
     * Returns the duration of the current media item.
     */
    fun getDuration(): Long

    /**
     * Unlike getTrackGroups, this never returns null.
     */
    fun getWindowInfo(): WindowInfo

    /**
     * Returns the current volume level.
     */
    fun getVolume(): Float

    fun getPlaybackPitch(): Float

    /**
     * Returns the current playback state.
     */
    fun getPlaybackState(): Int

    /**
     * Returns the buffered ratio.
     */
    fun getBufferedRatio(): Float

    /**
     * Sets the repeat mode for playback.
     */
    fun setRepeatMode(repeatMode: Int)

    /**
     * Sets the player listener.
     */
    fun setPlayerListener(listener: ExoPlayerListener?)

    /**
     * Sets the analytics listener.
     */
    fun setAnalyticsListener(listener: AnalyticsListener?)

    /**
     * The item can carry a URI, a playback source or both, since both fields are nullable.
     */
    fun setMediaItem(mediaItem: MediaItem)

    fun isPlaying(): Boolean

    /**
     * Returns the current track selection for each track type.
     */
    fun getTrackSelections(): Map<TrackType, TrackSelectionOverride?>

    /**
     * Sets the track selector parameters.
     */
    fun setTrackSelector(parameters: TrackSelectionParameters)
}
