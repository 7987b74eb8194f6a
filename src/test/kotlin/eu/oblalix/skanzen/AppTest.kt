/*
 * Checks that the application Robolectric builds from the manifest is App.appInstance, that it
 * starts with the config_locale id, and that it stores the app_language_migrated flag as true.
 */
package eu.oblalix.skanzen

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun applicationFromManifestStartsWithItsLocale() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, App.appInstance)
        assertEquals(app.getString(R.string.config_locale), App.appInstance.currentLocaleId)
        assertEquals(true, App.appInstance.preferences.getBoolean("app_language_migrated", false))
    }
}
