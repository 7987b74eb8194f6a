/*
 * Formats a Locale as its BCP 47 language tag.
 */
package app.locale

import java.util.Locale

object LanguageTags {
  fun toLanguageTag(locale: Locale): String {
    return locale.toLanguageTag()
  }
}
