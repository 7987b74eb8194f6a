/*
 * Wraps a Locale and bases identity on its language tag. equals, hashCode and toString all go
 * through languageTag, so two wrappers whose locales format to the same tag compare equal and hash
 * alike.
 */
package app.locale

import java.util.Locale

class LocaleWrapper(val locale: Locale) {
  constructor(languageTag: String) : this(PlatformLocales.Companion.get().forLanguageTag(languageTag))

  val languageTag: String
    get() = LanguageTags.toLanguageTag(locale)

  override fun equals(other: Any?): Boolean {
    if (other == null) {
      return false
    }
    if (other !is LocaleWrapper) {
      return false
    }
    if (this === other) {
      return true
    }
    return languageTag == other.languageTag
  }

  override fun hashCode(): Int {
    return languageTag.hashCode()
  }

  override fun toString(): String {
    return languageTag
  }

  companion object
}
