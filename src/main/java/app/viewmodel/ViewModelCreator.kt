package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

internal fun <VM : ViewModel> createViewModel(
    factory: ViewModelProvider.Factory,
    modelClass: KClass<VM>,
    extras: CreationExtras
) : VM {
    // Only AbstractMethodError triggers a fallback; any other exception from create propagates.
    return try {
        factory.create(modelClass, extras)
    } catch (e: AbstractMethodError) {
        // Factories that do not implement the newer create methods fall back to the older ones
        try {
            factory.create(modelClass.java, extras)
        } catch (inner: AbstractMethodError) {
            // As a last resort the extras are dropped and the factory sees only the class.
            factory.create(modelClass.java)
        }
    }
}
