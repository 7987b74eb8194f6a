/*
 * Declares registration and removal of callbacks that receive Android Configuration values.
 */
package app.callbacks

import android.content.res.Configuration
import androidx.core.util.Consumer

interface ConfigurationObserver {
    fun addOnConfigurationChangedListener(callback: Consumer<Configuration>)
    fun removeOnConfigurationChangedListener(callback: Consumer<Configuration>)
}
