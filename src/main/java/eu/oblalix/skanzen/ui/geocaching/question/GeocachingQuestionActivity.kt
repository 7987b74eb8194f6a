package eu.oblalix.skanzen.ui.geocaching.question

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import app.geocaching.questions.GeocachingQuestionFragment
import base.BaseActivity
import eu.oblalix.skanzen.R
import host.ContentHost

/**
 * The question of a scanned code. Extras: "code" (String), "latitude" and "longitude" (Double,
 * where the visitor scanned it; absent when no location was known).
 */
class GeocachingQuestionActivity : BaseActivity(), ContentHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        setContentView(R.layout.activity_main)

        // After recreation the fragment manager restores the fragment with its question.
        if (savedInstanceState == null) {
            val fragment = GeocachingQuestionFragment.newInstance(
                intent.getStringExtra("code"),
                intent.getDoubleExtra("latitude", 0.0),
                intent.getDoubleExtra("longitude", 0.0),
            )
            supportFragmentManager.beginTransaction()
                .replace(R.id.static_fragment_container, fragment)
                .commit()
        }
    }

    override fun setContentOffset(offset: Int) {
        findViewById<View>(R.id.static_fragment_container).translationY = offset.toFloat()
    }
}
