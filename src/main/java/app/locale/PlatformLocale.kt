package app.locale

import java.util.Locale

/** Parses language tags and reads the platform's current locales. */
interface PlatformLocale {
  fun forLanguageTag(languageTag: String): Locale

  fun getLocales(): WrappedLocaleList
}

/** The platform's [PlatformLocale]. */
class PlatformLocales {
  companion object {
    private val platformLocale: PlatformLocale = PlatformLocaleList()

    fun get(): PlatformLocale = platformLocale
  }
}

object LocaleLogTag {
  const val tag = "Locale"
}

/** The platform's locales in order of preference. */
class WrappedLocaleList(val locales: List<LocaleWrapper>)
