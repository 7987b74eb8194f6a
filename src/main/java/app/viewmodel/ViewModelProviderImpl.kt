/*
 * Looks up view models in a ViewModelStore under a lock. A stored instance of the requested class
 * is returned, and an OnRequeryFactory is notified about it. Otherwise a new instance is created
 * from a copy of defaultExtras plus the key, then stored under that key.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.viewmodel.support.LockObject
import app.viewmodel.support.ViewModelSupport
import kotlin.reflect.KClass

/**
 * Returns view models from [store], creating them with [factory] when the stored one is missing or of another class.
 */
internal class ViewModelProviderImpl(
    private val store: ViewModelStore,
    private val factory: ViewModelProvider.Factory,
    private val defaultExtras: CreationExtras,
) {
    private val lock = LockObject()

    @Suppress("UNCHECKED_CAST")
    fun <T : ViewModel> getViewModel(
        modelClass: KClass<T>,
        key: String = ViewModelSupport.defaultKey(modelClass),
    ): T {
        // Holding the lock keeps two threads from both missing the same key and creating two
        // instances.
        return synchronized(lock) {
            val viewModel = store.get(key)
            // isInstance is false for null, so a missing key leads to creation. An entry of
            // another class is replaced by the put below.
            if (modelClass.isInstance(viewModel)) {
                if (factory is ViewModelProvider.OnRequeryFactory) {
                    factory.onRequery(viewModel!!)
                }
                viewModel as T
            } else {
                // Copying the extras leaves defaultExtras unchanged when the key is added.
                val extras = MutableCreationExtras(defaultExtras)
                extras[ViewModelProvider.VIEW_MODEL_KEY] = key
                // createViewModel falls back to the older create overloads when the factory lacks
                // the newer ones.
                createViewModel(factory, modelClass, extras).also { created -> store.put(key, created) }
            }
        }
    }
}
