/*
 * Opens the walking navigation screen for the DestinationPlace passed in the starting intent. On
 * first creation it hands that place to a NavigationFragment placed in the shared static fragment
 * container.
 */
package eu.oblalix.skanzen.ui.navigation

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.content.IntentCompat
import androidx.core.view.WindowCompat
import app.model.DestinationPlace
import base.BaseActivity
import eu.oblalix.skanzen.R

class NavigationActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        setContentView(R.layout.activity_main)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        if (savedInstanceState == null) {
            // The !! throws if the intent has no DestinationPlace under DESTINATION_PLACE, so
            // every caller must put one there.
            val destination: DestinationPlace = IntentCompat.getParcelableExtra(
                intent,
                DESTINATION_PLACE,
                DestinationPlace::class.java
            )!!
            supportFragmentManager.beginTransaction()
                .replace(R.id.static_fragment_container, NavigationFragment.newInstance(destination))
                .commit()
        }
    }

    companion object {
        /**
         * Shared key for the intent extra here and the fragment arguments written by
         * NavigationFragment.newInstance.
         */
        const val DESTINATION_PLACE = "destination_place"
    }
}
