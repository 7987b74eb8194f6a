package eu.oblalix.skanzen.ui.news

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import base.BaseActivity
import news.NewsListFragment

class NewsListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(app.thematicmaps.skanzen.R.layout.activity_single_fragment)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(app.thematicmaps.skanzen.R.id.fragment_container, NewsListFragment())
                .commit()
        }
    }
}
