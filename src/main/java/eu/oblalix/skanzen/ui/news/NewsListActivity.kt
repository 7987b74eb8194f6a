/*
 * Hosts the news list in a single-fragment layout, drawing edge to edge so content can extend
 * behind the system bars.
 */
package eu.oblalix.skanzen.ui.news

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import base.BaseActivity
import eu.oblalix.skanzen.R
import news.NewsListFragment

class NewsListActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_single_fragment)
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // here would replace it and lose its restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, NewsListFragment())
                .commit()
        }
    }
}
