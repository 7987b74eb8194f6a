package app.viewmodel.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.viewmodel.ViewModelFactory
import app.viewmodel.ViewModelInitializer
import kotlin.reflect.KClass

/**
 * Store keys, factories and view model creation for the providers in app.viewmodel.
 */
internal object ViewModelSupport {
    fun <T : ViewModel> defaultKey(modelClass: KClass<T>): String {
        val name = requireNotNull(canonicalName(modelClass)) { "Local and anonymous classes can not be ViewModels" }
        return "androidx.lifecycle.ViewModelProvider.DefaultKey:$name"
    }

    fun createFactory(initializers: Collection<ViewModelInitializer<*>>): ViewModelProvider.Factory =
        ViewModelFactory(*initializers.toTypedArray())

    @Suppress("UNCHECKED_CAST")
    fun <VM : ViewModel> createViewModel(
        modelClass: KClass<VM>,
        extras: CreationExtras,
        vararg initializers: ViewModelInitializer<*>,
    ): VM {
        val initializer = initializers.firstOrNull { it.modelClass == modelClass } as ViewModelInitializer<VM>?
            ?: throw IllegalArgumentException("No initializer set for given class ${canonicalName(modelClass)}")
        return initializer.initializer(extras)
    }
}

/** The class's canonical name; null for local and anonymous classes. */
internal fun canonicalName(clazz: KClass<*>): String? = clazz.java.canonicalName

/** The object that ViewModelProviderImpl locks on. */
internal class LockObject
