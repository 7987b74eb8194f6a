package app.loading

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import api.Result

/**
 * Whether a screen's content is loading, loaded or failed, kept as Compose state so that screens
 * redraw when it changes. forceLoading starts it in the loading state, for view models that load
 * as soon as they are created.
 */
class LoadingState(forceLoading: Boolean = false) {
    var isLoading by mutableStateOf(forceLoading)
        private set
    var isLoaded by mutableStateOf(false)
        private set
    // The setter's JVM name keeps it apart from setError(failure) below.
    @set:JvmName("assignError")
    var error by mutableStateOf<Result.Failure?>(null)
        private set

    fun setLoading() {
        isLoading = true
        isLoaded = false
        error = null
    }

    fun setLoaded() {
        isLoading = false
        isLoaded = true
        error = null
    }

    fun setError(failure: Result.Failure) {
        isLoading = false
        isLoaded = false
        error = failure
    }

    fun reset() {
        isLoading = false
        isLoaded = false
        error = null
    }
}
