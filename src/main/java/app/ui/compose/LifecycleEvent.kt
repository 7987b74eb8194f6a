package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A way to subscribe to lifecycle event in a Compose function.
 *
 * @param onEvent A callback to be called with the received [LifecycleOwner] and [Lifecycle.Event].
 */
@Composable
fun OnLifecycleEvent(
    onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit
) {
    // Holds the latest callback, so a new onEvent is used without re-registering the observer.
    val currentOnEvent = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // Keyed on the owner: a new owner disposes the old observer and registers on the new
    // lifecycle.
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = LifecycleEventObserver { owner, event ->
            currentOnEvent.value.invoke(owner, event)
        }

        lifecycle.addObserver(observer)
        // Unregisters when leaving composition, so no further events reach this callback.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}
