/*
 * Draws a warning banner that fills the available width. A row clipped to the given shape, which
 * defaults to 12 dp rounded corners, is painted with the theme's warning background. Inside, a
 * warning icon is followed by a localized message about missing song localization, and both use
 * the same fixed color.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import eu.oblalix.skanzen.R
import theme.WarningBackgroundColor

/**
 * The caller's modifier is applied before fillMaxWidth, so the banner always takes the full width
 * it is offered.
 */
@Composable
fun MissingLocalizationWarning(
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(12.dp)
) {
    // The order of the modifiers matters. Clipping comes before background, so the fill is cut to
    // the shape. Padding comes after background, so the colored area includes the padding around
    // the icon and text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(WarningBackgroundColor)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 8 dp end padding separates the icon from the text. A null contentDescription leaves
        // the icon without an accessibility label.
        Icon(
            painter = painterResource(R.drawable.ic_warning),
            contentDescription = null,
            modifier = Modifier.padding(end = 8.dp),
            tint = Color(0xFF3E2723)
        )
        Text(
            text = stringResource(R.string.compose_missing_song_localization_warning),
            color = Color(0xFF3E2723),
            fontSize = 15.sp
        )
    }
}
