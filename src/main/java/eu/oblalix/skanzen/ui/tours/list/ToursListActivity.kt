/*
 * Hosts the tours list screen. On first creation it reads an optional POI and a show-filters flag
 * from the launching intent, then places a ToursListFragment built from them into the container.
 */
package eu.oblalix.skanzen.ui.tours.list

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.content.IntentCompat
import androidx.core.view.WindowCompat
import base.BaseActivity
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.POI

class ToursListActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        setContentView(R.layout.activity_container)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        // On recreation the fragment manager restores the existing fragment with its own
        // arguments, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val filterPoi = IntentCompat.getParcelableExtra(
                intent,
                ToursListFragment.ARG_FILTER_BY_POI,
                POI::class.java
            )
            val showFilters =
                intent.getBooleanExtra(ToursListFragment.ARG_SHOW_FILTERS, false)
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, ToursListFragment.newInstance(filterPoi, showFilters))
                .commit()
        }
    }
}
