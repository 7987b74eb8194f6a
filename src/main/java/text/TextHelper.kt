package text

import android.content.Context
import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.core.text.HtmlCompat
import app.model.RichText
import app.places.Symbol
import app.places.symbols

/**
 * Texts of the API may hold HTML markup and symbol keys such as "&bezart;" (app.places.Symbol): the
 * keys are dropped from plain text, drawn as their icon in display text and read out by name in
 * descriptions.
 */
object TextHelper {
    @JvmStatic
    fun getPlainText(text: String): String = html(replaceSymbols(text) { "" }).toString().trim()

    @JvmStatic
    fun getDisplayText(context: Context, text: RichText?): CharSequence {
        val builder = SpannableStringBuilder(html(text?.text ?: ""))
        for (symbol in symbols) {
            var index = builder.indexOf(symbol.key)
            while (index >= 0) {
                builder.setSpan(ImageSpan(context, symbol.iconResourceId), index, index + symbol.key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                index = builder.indexOf(symbol.key, index + symbol.key.length)
            }
        }
        return builder
    }

    @JvmStatic
    fun getContentDescription(resources: Resources, text: RichText?): String =
        html(replaceSymbols(text?.text ?: "") { resources.getString(it.nameResourceId) }).toString().trim()

    private fun replaceSymbols(text: String, replacement: (Symbol) -> String): String =
        symbols.fold(text) { acc, symbol -> acc.replace(symbol.key, replacement(symbol)) }

    private fun html(text: String): Spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
