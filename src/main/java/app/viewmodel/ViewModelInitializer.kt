package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/**
 * Configuration for ViewModel that is used by [ViewModelFactoryBuilder] to create ViewModels inside [ViewModelFactory].
 *
 * @param modelClass - class of ViewModel that is created by this initializer.
 * @param initializer - lambda that accepts [CreationExtras] and uses it to create ViewModel.
 */
internal class ViewModelInitializer<T : ViewModel>(
    val modelClass: KClass<T>,
    val initializer: CreationExtras.() -> T
)
