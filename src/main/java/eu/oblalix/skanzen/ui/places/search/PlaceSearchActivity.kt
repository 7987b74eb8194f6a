package eu.oblalix.skanzen.ui.places.search

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import app.poi.list.PoiListFragment
import base.BaseActivity
import eu.oblalix.skanzen.R

/**
 * The place search: PoiListFragment, whose chosen place comes back as this Activity's result
 * ("result_uuid", "poi").
 */
class PlaceSearchActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.static_fragment_container, PoiListFragment())
                .commit()
        }
    }
}
