/*
 * Hosts the geocaching score screen. It sets up edge-to-edge drawing on the shared activity_main
 * layout and places a GeocachingScoreFragment in its static fragment container.
 */
package eu.oblalix.skanzen.ui.geocaching.score

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import base.BaseActivity
import ui.geocaching.score.GeocachingScoreFragment
import eu.oblalix.skanzen.R

class GeocachingScoreActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        setContentView(R.layout.activity_main)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and replacing it again would discard that fragment's saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.static_fragment_container, GeocachingScoreFragment())
                .commit()
        }
    }
}
