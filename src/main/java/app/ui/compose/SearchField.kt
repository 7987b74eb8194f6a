/*
 * A single-line text input that draws its own decoration: a search icon followed by a box in which
 * the placeholder and the editable text overlap. The caller owns the text. Each edit goes to
 * onValueChange, and the field shows it only once the new value is passed back in. Focus is
 * requested once, after the field first enters composition.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.oblalix.skanzen.R

/**
 * Search row: leading search icon, placeholder and a single-line text field that requests focus
 * when first composed.
 */
@Composable
fun SearchField(
    value: String,
    placeholder: String,
    onValueChange: (String) -> Unit,
) {
    // Remembered so that the instance attached to the field stays the one the effect below calls
    // requestFocus on.
    val focusRequester = remember { FocusRequester() }
    // The typed text takes its color from the theme's onSurface, while the icon and placeholder
    // use LocalContentColor, so the two can differ.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester),
        singleLine = true,
        textStyle = TextStyle.Default.copy(
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 18.sp,
            lineHeight = 22.sp,
        ),
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier
                    .heightIn(min = 48.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Shifted 4 dp toward the start. The offset only moves drawing, so the text box's
                // 4 dp start padding is still measured from the unshifted icon.
                Icon(
                    painter = painterResource(R.drawable.ic_search),
                    contentDescription = null,
                    modifier = Modifier
                        .offset(x = (-4).dp),
                    tint = LocalContentColor.current,
                )
                // weight(1f) gives the text area all the row width left after the icon. The
                // placeholder and the field are stacked here, start-aligned and centred
                // vertically.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 4.dp, top = 8.dp, bottom = 8.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The placeholder text stays in the layout and is blanked once a value is entered
                    Text(
                        text = if (value.isEmpty()) placeholder else "",
                        fontSize = 18.sp,
                        color = LocalContentColor.current.copy(alpha = 0.6f),
                        fontWeight = FontWeight.Normal,
                        lineHeight = 22.sp,
                    )
                    // Drawn after the placeholder so typed text sits on top of it. BasicTextField
                    // expects its decoration box to call the inner field exactly once.
                    innerTextField()
                }
            }
        },
    )
    // Keyed on Unit, so it runs once on entering composition and not on each value change.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}
