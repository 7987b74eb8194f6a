/*
 * Builds the renderers for a Media3 player by joining the output of four providers. Each provider
 * is wired to the player's event handler and its matching listener. The array comes out in the
 * order audio, video, caption, metadata. Providers are created fresh on every call and keep
 * nothing between calls.
 */
package app.media

import android.content.Context
import android.os.Handler
import androidx.media3.exoplayer.Renderer
import androidx.media3.exoplayer.RenderersFactory
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.metadata.MetadataOutput
import androidx.media3.exoplayer.text.TextOutput
import androidx.media3.exoplayer.video.VideoRendererEventListener
import com.devbrackets.android.exomedia.core.renderer.provider.AudioRenderProvider
import com.devbrackets.android.exomedia.core.renderer.provider.CaptionRenderProvider
import com.devbrackets.android.exomedia.core.renderer.provider.MetadataRenderProvider
import com.devbrackets.android.exomedia.core.renderer.provider.VideoRenderProvider

/**
 * @param context A [android.content.Context].
 */
class DefaultRenderersFactory(private val context: Context) : RenderersFactory {

    /**
     * Audio and video providers receive the context. The caption and metadata providers are built
     * from only the handler and their output listener.
     */
    override fun createRenderers(
        eventHandler: Handler,
        videoRendererEventListener: VideoRendererEventListener,
        audioRendererEventListener: AudioRendererEventListener,
        textRendererOutput: TextOutput,
        metadataRendererOutput: MetadataOutput
    ): Array<Renderer> {
        // No initial capacity is given, since the total depends on how many renderers each
        // provider returns.
        val renderersList = ArrayList<Renderer>()

        renderersList.addAll(
            AudioRenderProvider().buildRenderers(
                context = context,
                handler = eventHandler,
                listener = audioRendererEventListener
            )
        )

        renderersList.addAll(
            VideoRenderProvider().buildRenderers(
                context = context,
                handler = eventHandler,
                listener = videoRendererEventListener
            )
        )

        renderersList.addAll(
            CaptionRenderProvider().buildRenderers(
                handler = eventHandler,
                captionListener = textRendererOutput
            )
        )

        renderersList.addAll(
            MetadataRenderProvider().buildRenderers(
                handler = eventHandler,
                metadataListener = metadataRendererOutput
            )
        )

        // A provider that returns an empty list adds no renderers of its kind and leaves the
        // others unaffected.
        return renderersList.toTypedArray()
    }
}
