/*
 * Three overloads of a top bar that draw a TopAppBar inside a Surface in the theme's primary
 * color, with the shadow depth scaled by the caller's elevation factor. The inner bar is
 * transparent and flat, so only the Surface paints the fill and shadow. The overloads differ in
 * how the title is given and which navigation icon they show. The last overload lays out its own
 * navigation, title and action rows instead of using TopAppBar's slots.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Takes a plain String title, clipped to one line with an ellipsis, and its back button shows a
 * Close icon.
 */
@Composable
fun FadingToolbar(
    modifier: Modifier = Modifier,
    title: String,
    elevation: Float,
    actions: @Composable (RowScope.() -> Unit) = {},
    onBackClick: () -> Unit
) {
    // The shadow is 4.dp times elevation, so 0.5f gives 2.dp and 0f gives no shadow.
    Surface(modifier = modifier, color = MaterialTheme.colors.primary, elevation = 4.dp * elevation) {
        // A transparent background and 0.dp elevation stop the bar from painting its own fill or
        // shadow over the Surface.
        TopAppBar(
            title = { Text(text = title, overflow = TextOverflow.Ellipsis, maxLines = 1) },
            modifier = Modifier.statusBarsPadding(),
            navigationIcon = {
                IconButton(onClick = onBackClick) {
                    Icon(Icons.Filled.Close, null)
                }
            },
            actions = actions,
            backgroundColor = Color.Transparent,
            elevation = 0.dp
        )
    }
}

/**
 * Takes an AnnotatedString title, and inlineContent supplies the composables for placeholders in
 * that title.
 */
@Composable
fun FadingToolbar(
    modifier: Modifier = Modifier,
    title: AnnotatedString,
    inlineContent: Map<String, InlineTextContent>,
    elevation: Float,
    actions: @Composable (RowScope.() -> Unit) = {},
    onBackClick: () -> Unit
) {
    Surface(modifier = modifier, color = MaterialTheme.colors.primary, elevation = 4.dp * elevation) {
        TopAppBar(
            title = {
                Text(
                    text = title,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    inlineContent = inlineContent
                )
            },
            modifier = Modifier.statusBarsPadding(),
            navigationIcon = {
                IconButton(onClick = onBackClick) {
                    // Unlike the String overload, this one shows ArrowBack rather than Close.
                    Icon(Icons.Filled.ArrowBack, null)
                }
            },
            actions = actions,
            backgroundColor = Color.Transparent,
            elevation = 0.dp
        )
    }
}

/**
 * The title can be any composable because this overload fills TopAppBar's content lambda with its
 * own rows.
 */
@Composable
fun FadingToolbar(
    modifier: Modifier = Modifier,
    elevation: Float,
    title: @Composable () -> Unit = {},
    actions: @Composable (RowScope.() -> Unit) = {},
    onBackClick: () -> Unit
) {
    Surface(
        modifier = modifier, color = MaterialTheme.colors.primary, elevation = 4.dp * elevation
    ) {
        TopAppBar(
            modifier = Modifier.statusBarsPadding(),
            backgroundColor = Color.Transparent,
            elevation = 0.dp
        ) {
            // Navigation icon slot: 72dp minus the 4dp horizontal bar padding
            Row(
                Modifier
                    .fillMaxHeight()
                    .width(72.dp - 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The back icon is drawn at full alpha, whatever alpha the surrounding content
                // has.
                CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.Filled.ArrowBack, null)
                    }
                }
            }
            // weight(1f) gives the title row all width left after the navigation slot and actions,
            // which pushes the actions to the end.
            Row(
                Modifier
                    .fillMaxHeight()
                    .weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The title composable gets the h6 style and high alpha through composition
                // locals, so a bare Text picks them up.
                ProvideTextStyle(MaterialTheme.typography.h6) {
                    CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high, content = title)
                }
            }
            // Actions default to medium alpha, so they look dimmer than the title and back icon
            // unless they set LocalContentAlpha themselves.
            CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.medium) {
                Row(
                    Modifier.fillMaxHeight(),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Actions run inside a RowScope, so they can use weight or align.
                    actions()
                }
            }
        }
    }
}
