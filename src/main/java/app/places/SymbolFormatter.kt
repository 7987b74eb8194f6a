/*
 * Turns RichText into an AnnotatedString in which each symbol token from the fixed SYMBOLS list,
 * such as "&aktiv;", becomes an inline-content placeholder. The placeholder's id is the token
 * itself, which matches the keys of SymbolRegistry.symbolMap. All other text is appended as plain
 * runs.
 */
package app.places

import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString

import eu.oblalix.skanzen.R

import app.model.RichText

import java.util.Locale

private val SYMBOLS = listOf(
    Symbol(id = "bezart", nameResourceId = R.string.ico_descr_inventory, iconResourceId = R.drawable.ico_inventory),
    Symbol(id = "elmeny", nameResourceId = R.string.ico_descr_quick_read, iconResourceId = R.drawable.ico_quick_read),
    Symbol(id = "aktiv", nameResourceId = R.string.ico_descr_full_read, iconResourceId = R.drawable.ico_full_read),
    Symbol(id = "esemeny", nameResourceId = R.string.ico_descr_event, iconResourceId = R.drawable.ico_event)
)

internal val symbols: List<Symbol>
    get() = SYMBOLS

fun RichText.toAnnotatedString(uppercase: Boolean = false): AnnotatedString {
    val text = this.text.let { if (uppercase) it.uppercase(Locale.getDefault()) else it }

    // Without both an '&' and a ';' no token can occur, so the text is returned as one plain run.
    if (!text.contains("&") || !text.contains(";"))
        return buildAnnotatedString { append(text) }

    val keys = symbols.map { it.key }
    // Split the text into plain runs and symbol keys, keeping their order
    val parts = buildList {
        var offset = 0
        while (offset < text.length) {
            // findAnyOf returns the earliest match with the token it matched, or null; on null the
            // rest of the text becomes the last run and offset reaches the end. For example,
            // "a&aktiv;b" gives the parts "a", "&aktiv;" and "b".
            val nextSymKeyIndex = text.findAnyOf(keys, startIndex = offset, ignoreCase = false)
            val nextStringIndex = nextSymKeyIndex?.first ?: text.length
            val nextSymKeyLength = nextSymKeyIndex?.second?.length ?: 0

            val regular = text.substring(offset, nextStringIndex)
            // An empty run occurs when a token starts at offset, for example two adjacent tokens,
            // and is dropped.
            regular.takeIf { it.isNotEmpty() }?.let(::add)

            nextSymKeyIndex?.also { add(text.substring(nextStringIndex, nextStringIndex + nextSymKeyLength)) }

            offset = nextStringIndex + nextSymKeyLength
        }
    }

    return buildAnnotatedString {
        parts.forEach { part ->
            when {
                // The token serves as both the inline-content id and the alternate text, and
                // SymbolRegistry looks the symbol up by that alternate text.
                part in keys -> appendInlineContent(part, part)
                uppercase -> append(part.uppercase())
                else -> append(part)
            }
        }
    }
}
