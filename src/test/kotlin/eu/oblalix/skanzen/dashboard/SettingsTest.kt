/*
 * Checks that picks made in the settings list dialogs take effect. The language pick is applied as
 * the app locale and saved, and the map quality pick is saved.
 */
package eu.oblalix.skanzen.dashboard

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import eu.oblalix.skanzen.App
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /** Taps the setting at [row], then the choice at [choice] of the list dialog it opens. */
    private fun choose(settings: PreferenceFragmentCompat, row: Int, choice: Int) {
        // The list is measured and laid out by hand at 1080 by 1920 so its rows get view holders;
        // findViewHolderForAdapterPosition returns null for a row that has none.
        val list: RecyclerView = settings.listView
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // Idling the main looper runs the work the click posted, so the dialog exists before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicks position choice with no item view, which is enough to reach the list dialog's
        // item listener.
        dialog.listView.performItemClick(null, choice, choice.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun languageIsAppliedAndSavedAndMapQualityKept() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val settings = activity.supportFragmentManager.findFragmentById(R.id.content_frame) as PreferenceFragmentCompat

        // Row 0 is the language setting, and its third choice is the tag hu. The pick is applied
        // through AppCompatDelegate and saved under app_language.
        choose(settings, row = 0, choice = 2)
        assertEquals("hu", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals("hu", App.appInstance.preferences.getString("app_language", null))

        choose(settings, row = 1, choice = 1)
        assertEquals("standard", App.appInstance.preferences.getString("map_quality", null))
    }
}
