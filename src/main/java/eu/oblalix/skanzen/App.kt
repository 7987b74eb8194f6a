/*
 * Application subclass that restores the saved language choice before its base context is
 * attached, and wraps that context in the chosen locale so resources resolve in it from the start.
 * In onCreate it publishes itself as the static appInstance, runs the startup, initializer and
 * service-launch steps in that order, then starts the maps SDK with the latest renderer. The
 * app_language preference is written by saveAppLanguage and applied once by
 * migrateLanguagePreference, guarded by a migrated flag.
 */
package eu.oblalix.skanzen

import android.content.Context
import android.content.SharedPreferences
import android.view.accessibility.AccessibilityManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.os.LocaleListCompat
import androidx.preference.PreferenceManager
import base.BaseApplication
import com.google.android.gms.maps.MapsInitializer
import initialization.ApplicationInitializer
import services.ServiceLauncher
import startup.StartupInitializer

class App : BaseApplication() {
	lateinit var preferences: SharedPreferences
		private set
	lateinit var currentLocaleId: String
		private set

	override fun attachBaseContext(base: Context) {
		// preferences must be assigned here because migrateLanguagePreference reads it next, and
		// attachBaseContext runs before onCreate.
		preferences = PreferenceManager.getDefaultSharedPreferences(base)
		migrateLanguagePreference()
		val wrapped = ContextCompat.getContextForLanguage(base)
		super.attachBaseContext(wrapped)
		// config_locale is read through the wrapped context, so currentLocaleId matches the
		// applied language; onCreate reads it again.
		updateCurrentLocaleId(this)
	}

	fun saveAppLanguage() {
		val defaultAppLocales = AppCompatDelegate.getApplicationLocales()
		// An empty application locale list means the system language is followed and is stored as
		// "default"; otherwise only the first locale's tag, such as "de-AT", is kept.
		val languagePreference = if (defaultAppLocales.isEmpty()) {
			"default"
		} else {
			defaultAppLocales[0]!!.toLanguageTag()
		}
		preferences.edit {
			putString("app_language", languagePreference)
		}
	}

	fun isTouchAccessibilityEnabled(): Boolean {
		val accessibilityManager = getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager
		return accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled
	}

	fun applyLanguage(language: String?) {
		// null and "default" both clear the application locales so the system language applies;
		// any other string is parsed as comma-separated language tags.
		if (language == null || language == "default") {
			AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
		} else {
			AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language))
		}
	}

	override fun onCreate() {
		super.onCreate()
		// appInstance throws UninitializedPropertyAccessException until this assignment runs.
		instance = this
		StartupInitializer.initialize()
		ApplicationInitializer.initialize(this)
		ServiceLauncher.start()
		updateCurrentLocaleId(this)
		MapsInitializer.initialize(applicationContext, MapsInitializer.Renderer.LATEST, ::onMapsSdkInitialized)
	}

	private fun migrateLanguagePreference() {
		val language = preferences.getString("app_language", "default")
		// The stored value is applied only before the flag exists; the flag is then written on
		// every call, so later starts skip the apply.
		if (!preferences.getBoolean("app_language_migrated", false) && language != null) {
			applyLanguage(language)
		}
		preferences.edit {
			putBoolean("app_language_migrated", true)
		}
	}

	fun updateCurrentLocaleId(context: Context) {
		currentLocaleId = context.getString(R.string.config_locale)
	}

	companion object {
		private lateinit var instance: App

		@JvmStatic
		val appInstance: App
			get() = instance

		private fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
			// Nothing to do once the maps renderer is initialized.
		}
	}
}
