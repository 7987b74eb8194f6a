/*
 * Builds a map, once, from each symbol token to an InlineTextContent. Each entry reserves a 24sp
 * square placeholder centred on the text line and draws that symbol's icon, using its description
 * as the content description.
 */
package app.places

import androidx.compose.foundation.Image
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.unit.sp

object SymbolRegistry {
    private val inlineContents = app.places.symbols
        .associateBy { it.key }
        .mapValues {
            InlineTextContent(
                Placeholder(24.sp, 24.sp, PlaceholderVerticalAlign.Center)
            ) { placeholder ->
                val symbol = app.places.symbols.find { it.key == placeholder }
                // The lambda receives the alternate text, which the formatter sets to the token;
                // an unknown token draws nothing in the placeholder.
                if (symbol == null) return@InlineTextContent
                Image(
                    painter = painterResource(id = symbol.iconResourceId),
                    contentDescription = stringResource(id = symbol.nameResourceId),
                )

            }
        }
    val symbolMap: Map<String, InlineTextContent>
        get() = inlineContents
}
