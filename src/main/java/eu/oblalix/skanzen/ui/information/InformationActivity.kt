package eu.oblalix.skanzen.ui.information

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import app.openingtimes.OpeningTimesFragment
import base.BaseActivity
import binding.InsetsToolbarPageBinding
import eu.oblalix.skanzen.R
import main.ScrollPositionListener

/**
 * The visitor information started from the dashboard: this week's opening times, travel, tickets
 * and services (OpeningTimesFragment) under a toolbar that casts its shadow once the content
 * scrolls under it.
 */
class InformationActivity : BaseActivity(), ScrollPositionListener {

    private lateinit var toolbar: Toolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = InsetsToolbarPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        toolbar = binding.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.dashboard_information)

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.contentFrame.id, OpeningTimesFragment())
                .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /**
     * The shadow grows over the first 16dp of scrolling to its full 4dp, as the fading toolbars'.
     */
    override fun onScrollPositionChanged(scrollY: Int) {
        val density = resources.displayMetrics.density
        val fraction = (scrollY / (16 * density)).coerceIn(0f, 1f)
        ViewCompat.setElevation(toolbar, 4 * density * fraction)
    }
}
