/*
 * Shows a toolbar page whose content frame holds a preference screen built from the settings XML,
 * and the Up arrow closes the activity. A change of language is applied to the running app and
 * saved before the change is accepted.
 */
package eu.oblalix.skanzen.ui.settings

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import base.BaseActivity
import binding.InsetsToolbarPageBinding
import eu.oblalix.skanzen.App
import eu.oblalix.skanzen.R

/**
 * The app's settings, started from the dashboard: the app language ("app_language") and the map
 * quality ("map_quality", read by MapController), both kept in the app's preferences.
 */
class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = InsetsToolbarPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.settings_title)

        // After a recreation the fragment manager restores the fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(binding.contentFrame.id, SettingsFragment())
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
            // The key must exist in the settings XML, or the !! throws while the screen is being
            // built.
            findPreference<Preference>("app_language")!!.setOnPreferenceChangeListener { _, language ->
                App.appInstance.applyLanguage(language as String)
                App.appInstance.saveAppLanguage()
                true
            }
        }
    }
}
