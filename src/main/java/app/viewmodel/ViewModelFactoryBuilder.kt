package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.support.ViewModelSupport
import app.viewmodel.support.canonicalName
import kotlin.reflect.KClass

/**
 * Builder for [ViewModelProvider.Factory] that creates view models from the added [initializers].
 */
internal class ViewModelFactoryBuilder internal constructor() {
    /**
     * Keyed by class, so each view model class has at most one initializer; build passes them in
     * insertion order.
     */
    private val initializers = mutableMapOf<KClass<*>, ViewModelInitializer<*>>()

    /**
     * Adds `initializer` to this builder.
     */
    fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: CreationExtras.() -> T,
    ) {
        // A second initializer for the same class throws IllegalArgumentException instead of
        // replacing the first.
        require(clazz !in initializers) {
            "A `initializer` with the same `clazz` has already been added: ${canonicalName(clazz)}."
        }
        initializers[clazz] = ViewModelInitializer(clazz, initializer)
    }

    /**
     * Builds [ViewModelProvider.Factory] with already added [initializers].
     */
    fun build(): ViewModelProvider.Factory = ViewModelSupport.createFactory(initializers.values)
}
