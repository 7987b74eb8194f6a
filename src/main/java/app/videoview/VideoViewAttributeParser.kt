/*
 * Reads the VideoView styleable attributes from a layout into a VideoViewAttributes value. The
 * boolean and scale options come straight from the TypedArray. The player config and controls
 * providers may be named by class in the layout; those are built by reflection and fall back to
 * the library defaults.
 */
package app.videoview

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import com.devbrackets.android.exomedia.core.video.scale.ScaleType
import com.devbrackets.android.exomedia.nmp.config.DefaultPlayerConfigProvider
import com.devbrackets.android.exomedia.nmp.config.PlayerConfigProvider
import com.devbrackets.android.exomedia.ui.widget.controls.VideoControlsProvider
import eu.oblalix.skanzen.R

class VideoViewAttributeParser {
    companion object {
        private const val TAG = "VideoViewAttrParser"
    }

    /**
     * A missing or blank name uses the factory. Otherwise the class needs a public no-argument
     * constructor, and any exception from lookup or construction is logged and also falls back to
     * the factory.
     */
    private fun <T> instantiate(array: TypedArray, index: Int, factory: () -> T): T {
        val className = array.getString(index)
        if (className.isNullOrBlank()) {
            return factory()
        }
        return try {
            @Suppress("UNCHECKED_CAST")
            val clazz = Class.forName(className)
            val constructor = clazz.getConstructor()
            constructor.newInstance() as T
        } catch (e: Exception) {
            Log.e(TAG, "Unable to construct class for name $className", e)
            factory()
        }
    }

    private fun createPlayerConfig(): PlayerConfigProvider {
        return DefaultPlayerConfigProvider()
    }

    private fun createVideoControls(): VideoControlsProvider {
        return VideoControlsProvider()
    }

    fun parse(context: Context, attrs: AttributeSet?): VideoViewAttributes {
        // Without attributes, every field takes the defaults declared in VideoViewAttributes.
        attrs ?: return VideoViewAttributes()
        val array = context.obtainStyledAttributes(attrs, R.styleable.VideoView)
        val texture = array.getBoolean(R.styleable.VideoView_useTextureViewBacking, false)
        // scaleType stays null when unset, leaving the choice of scale to whoever consumes it.
        val scaleType = if (array.hasValue(R.styleable.VideoView_videoScale)) {
            ScaleType.fromOrdinal(array.getInt(R.styleable.VideoView_videoScale, -1))
        } else {
            null
        }
        val aspect = if (array.hasValue(R.styleable.VideoView_measureBasedOnAspectRatio)) {
            array.getBoolean(R.styleable.VideoView_measureBasedOnAspectRatio, false)
        } else {
            false
        }
        val playerConfigProvider: PlayerConfigProvider =
            instantiate(array, R.styleable.VideoView_playerConfigProvider) { createPlayerConfig() }
        val videoControls: VideoControlsProvider = instantiate(array, R.styleable.VideoView_videoControlsProvider) { createVideoControls() }
        // Recycled only after every read, including the provider class names, since the array must
        // not be used afterwards.
        array.recycle()
        return VideoViewAttributes(texture, scaleType, aspect, playerConfigProvider, videoControls)
    }
}
