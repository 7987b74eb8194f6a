/*
 * Hosts one EventDetailsFragment for the event passed in the launching intent under the "event"
 * extra, and draws edge to edge behind the system bars.
 */
package eu.oblalix.skanzen.ui.events

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.content.IntentCompat
import androidx.core.view.WindowCompat
import base.BaseActivity
import eu.oblalix.skanzen.R
import models.EventInfo

class EventDetailsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContentView(R.layout.activity_event_details)

        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Runs only on first creation, because after recreation the fragment manager restores the
        // existing fragment and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val event = IntentCompat.getParcelableExtra(intent, "event", EventInfo::class.java)!!

            val fragment = EventDetailsFragment.newInstance(event)

            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        }
    }
}
