/*
 * Hands every creation request, with its extras, to ViewModelSupport.createViewModel together with
 * the registered initializers.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.support.ViewModelSupport

/**
 * [ViewModelProvider.Factory] that creates view models from the given [initializers].
 */
internal class ViewModelFactory(
    vararg private val initializers: ViewModelInitializer<*>,
) : ViewModelProvider.Factory {

    /**
     * The Java class is converted to a KClass for the helper, and the result is cast to VM without
     * a check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <VM : ViewModel> create(modelClass: Class<VM>, extras: CreationExtras): VM =
        ViewModelSupport.createViewModel(modelClass.kotlin, extras, *initializers) as VM
}
