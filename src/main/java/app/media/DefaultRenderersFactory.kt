package app.media

import android.content.Context
import android.os.Handler
import app.ui.renderers.AudioRenderer
import app.ui.renderers.MetadataRenderer
import app.ui.renderers.TextRenderer
import app.ui.renderers.VideoRenderer

/**
 * @param context A [android.content.Context].
 */
class DefaultRenderersFactory(private val context: Context) : RenderersFactory {

    override fun buildRenderers(
        eventHandler: Handler,
        videoRendererEventListener: VideoRendererEventListener,
        audioRendererEventListener: AudioRendererEventListener,
        textRendererOutput: TextOutput,
        metadataRendererOutput: MetadataOutput
    ): Array<Renderer> {
        // Renderers are appended in a fixed order: audio, video, text, then metadata. The returned
        // array keeps that order.
        val renderersList = ArrayList<Renderer>()

        renderersList.addAll(
            AudioRenderer().createRenderers(
                context = context,
                eventHandler = eventHandler,
                eventListener = audioRendererEventListener
            )
        )

        renderersList.addAll(
            VideoRenderer().createRenderers(
                context = context,
                eventHandler = eventHandler,
                eventListener = videoRendererEventListener
            )
        )

        // Text and metadata renderers take no context, only the handler and their output.
        renderersList.addAll(
            TextRenderer().createRenderers(
                eventHandler = eventHandler,
                eventListener = textRendererOutput
            )
        )

        renderersList.addAll(
            MetadataRenderer().createRenderers(
                eventHandler = eventHandler,
                eventListener = metadataRendererOutput
            )
        )

        return renderersList.toTypedArray()
    }
}
