package app.ui.renderers

import app.media.TrackType
import androidx.media3.exoplayer.Renderer
import kotlin.reflect.KClass

/**
 * Builds the list of renderers.
 */
abstract class RendererRegistry(private val type: TrackType) {

    private var renderers: List<Renderer> = emptyList()

    open fun rendererNames(): List<String> = emptyList()

    /**
     * Builds a new renderer list from [initialRenderers] followed by one renderer per name
     * from [rendererNames], created by [action].
     */
    protected fun buildRenderers(
        initialRenderers: Array<Renderer>,
        action: (String) -> Renderer?,
    ): List<Renderer> {
        val output = initialRenderers.toMutableList()
        for (className in rendererNames()) {
            // A name whose action throws an Exception or returns null is skipped; the rest keep
            // the order of rendererNames().
            try {
                action(className)?.let { output.add(it) }
            } catch (e: Exception) {
                // Renderers that cannot be created are skipped.
            }
        }

        // The stored list is replaced on every call, so renderers from an earlier call are
        // dropped, not merged.
        renderers = output
        return output
    }

    /**
     * Matches the constructor by exact declared parameter classes, so each KClass must name the
     * declared type, not a subclass.
     */
    protected fun <T> Class<T>.createInstance(vararg params: Pair<KClass<*>, Any?>): T {
        val constructor = getConstructor(*params.map { it.first.java }.toTypedArray())
        return constructor.newInstance(*params.map { it.second }.toTypedArray())
    }
}
