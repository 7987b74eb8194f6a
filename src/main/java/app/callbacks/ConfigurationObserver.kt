package app.callbacks

import android.content.res.Configuration
import androidx.core.util.Consumer as Callback

/**
 * Pairs registration and removal of configuration-change callbacks.
 */
interface ConfigurationObserver {
    fun onConfigurationChanged(callback: Callback<Configuration>)
    fun removeConfigurationListener(callback: Callback<Configuration>)
}
