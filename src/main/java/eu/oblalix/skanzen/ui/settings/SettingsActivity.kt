package eu.oblalix.skanzen.ui.settings

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import base.BaseActivity
import eu.oblalix.skanzen.App
import eu.oblalix.skanzen.R

/**
 * The app's settings, started from the dashboard: the app language ("app_language") and the map
 * quality ("map_quality", read by MapController), both kept in the app's preferences.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A language change recreates this activity in the new language: the locale id sent to the
        // server follows it, and the dashboard reloads when it is shown again.
        App.appInstance.updateCurrentLocaleId(this)
        setContentView(R.layout.activity_toolbar_fragment)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.settings_title)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, SettingsFragment())
                .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.settings, rootKey)
            findPreference<Preference>("app_language")!!.setOnPreferenceChangeListener { _, language ->
                App.appInstance.applyLanguage(language as String)
                App.appInstance.saveAppLanguage()
                true
            }
        }
    }
}
