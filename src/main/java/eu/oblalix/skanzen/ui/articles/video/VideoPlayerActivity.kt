/*
 * Full-screen host for VideoFragment, with a flat toolbar whose only action is the up arrow. It
 * passes its "video_url" intent extra into the fragment and puts the fragment in the content
 * frame.
 */
package eu.oblalix.skanzen.ui.articles.video

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import base.BaseActivity
import binding.FrameToolbarBinding
import eu.oblalix.skanzen.R

class VideoPlayerActivity : BaseActivity() {

    private lateinit var binding: FrameToolbarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = FrameToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        // Elevation is cleared on both the toolbar view and the action bar, so no shadow is drawn
        // under it.
        ViewCompat.setElevation(binding.toolbar, 0f)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            elevation = 0f
        }
        // After recreation the fragment manager restores the existing fragment, so the fragment is
        // added only on first creation.
        if (savedInstanceState == null) {
            // The activity throws here if it was started without a "video_url" extra.
            val videoUrl = intent.getStringExtra("video_url")!!
            supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, VideoFragment.newInstance(videoUrl))
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up closes the activity rather than moving to a parent screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
