/*
 * Hosts the tour detail screen in a single-fragment layout, drawing edge to edge. It passes the
 * ThematicTour from the "tour" intent extra to TourDetailsFragment.
 */
package eu.oblalix.skanzen.ui.tours.detail

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.content.IntentCompat
import androidx.core.view.WindowCompat
import base.BaseActivity
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.ThematicTour

/**
 * Activity displaying the detail screen of a tour.
 */
class TourDetailsActivity: BaseActivity() {
    
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_single_fragment)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        if (savedInstanceState == null) {
            // Callers must put a ThematicTour under "tour", or the !! throws. After recreation the
            // restored fragment keeps its own arguments, so the extra is read only on first
            // creation.
            val tour = IntentCompat.getParcelableExtra(intent, "tour", ThematicTour::class.java)!!
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, TourDetailsFragment.newInstance(tour))
                .commit()
        }
    }

}
