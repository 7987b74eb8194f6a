/*
 * Turns language tags into Locales and exposes the device's default locale list as LocaleWrapper
 * objects. getLocales caches its result under a lock. It rebuilds only when
 * LocaleList.getDefault() returns a different instance from the cached one.
 */
package app.locale

import android.os.LocaleList
import android.util.Log
import java.util.Locale

class PlatformLocaleList : PlatformLocale {
  private var platformList: LocaleList? = null
  private var cachedLocales: WrappedLocaleList? = null
  private val lock = Any()

  override fun forLanguageTag(languageTag: String): Locale {
    return Locale.forLanguageTag(languageTag).also { locale ->
      if (locale.toLanguageTag() == "und") {
        Log.e(LocaleLogTag.tag, "The language tag $languageTag is not well-formed. Locale is resolved to Undetermined. Note that underscore '_' is not a valid subtag delimiter and must be replaced with '-'.")
      }
    }
  }

  override fun getLocales(): WrappedLocaleList {
    val current = LocaleList.getDefault()
    return synchronized(lock) {
      val cachedLocales = cachedLocales
      // This is an identity check, so an equal list in a newly allocated instance also forces a
      // rebuild.
      if (cachedLocales == null || current !== platformList) {
        val size = current.size()
        val locales = ArrayList<LocaleWrapper>(size)
        for (i in 0 until size) {
          val platformLocale = LocaleWrapper(current[i])
          locales.add(platformLocale)
        }
        val result = WrappedLocaleList(locales)
        platformList = current
        this.cachedLocales = result
        return result
      } else {
        cachedLocales
      }
    }
  }
}
