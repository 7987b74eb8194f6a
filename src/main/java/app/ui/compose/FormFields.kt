/*
 * Provides shared Compose building blocks for form screens: a full-width rounded action button,
 * and placeholder blocks for empty, error and loading states. Each function is stateless and reads
 * only its parameters, string and drawable resources, and theme colors. Callers therefore hold the
 * state and choose which block to show. Both error blocks render nothing for a null or empty
 * message, so a caller can pass a possibly absent error straight through. The empty, error and
 * loading blocks share a 32dp horizontal inset, and the error box and loading indicator also share
 * the 72dp vertical inset.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import eu.oblalix.skanzen.R
import theme.ErrorBackgroundColor
import theme.ErrorColor
import theme.RetryButtonContainerColor
import theme.RetryButtonContentColor

@Composable
fun formButton(
    modifier: Modifier = Modifier,
    label: String,
    onClick: () -> Unit,
    icon: Painter? = null,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    enabled: Boolean = true,
    loading: Boolean = false
) {
    // The caller's modifier comes first, and the full width and 48dp minimum height are chained
    // after it, so these two constraints are applied on top of whatever the caller passes.
    Button(
        modifier = modifier.then(
            Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
        ),
        onClick = onClick,
        enabled = enabled,
        shape = RoundedCornerShape(24.dp),
        colors = colors
    ) {
        // While loading, the spinner replaces both the icon and the label. The enabled flag and
        // onClick are left as they are, so a click still reaches onClick unless the caller also
        // sets enabled to false.
        if (loading) {
            // Button content is laid out in a row, so CenterVertically centres the 24dp spinner
            // within the row's height.
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .size(24.dp),
                strokeWidth = 3.dp
            )
        } else {
            // The icon is decorative, with no content description, and a 4dp end gap separates it
            // from the label.
            if (icon != null) {
                Icon(
                    modifier = Modifier.padding(end = 4.dp),
                    painter = icon,
                    contentDescription = null
                )
            }
            Text(
                text = label,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.sp
            )
        }
    }
}

/**
 * The default message is read from resources during composition, so it follows the current
 * configuration's strings; a caller can pass its own text instead.
 */
@Composable
fun formEmptyBox(
    message: String = stringResource(R.string.bs_empty)
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 96.dp)
    ) {
        Text(
            message,
            modifier = Modifier.align(Alignment.Center),
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun formErrorBox(
    message: String?,
    onRetryClick: () -> Unit
) {
    // A null or empty message produces no layout at all, so nothing takes up space and callers can
    // invoke this unconditionally with their current error.
    if (!message.isNullOrEmpty()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 72.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(
                modifier = Modifier.size(56.dp),
                painter = painterResource(id = R.drawable.ic_bottom_wrong),
                contentDescription = null,
                tint = ErrorColor
            )

            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 18.dp, bottom = 24.dp),
                text = message,
                color = ErrorColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            // The retry button sizes to its content with at least 96dp width and 48dp height, and
            // uses the same 24dp corner radius as formButton. Its content comes from
            // FormFieldsSingletons.retryButtonContent instead of an inline lambda.
            Button(
                modifier = Modifier
                    .widthIn(min = 96.dp)
                    .heightIn(min = 48.dp),
                onClick = onRetryClick,
                shape = RoundedCornerShape(24.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = RetryButtonContainerColor,
                    contentColor = RetryButtonContentColor
                ),
                content = FormFieldsSingletons.retryButtonContent
            )
        }
    }
}

@Composable
fun formErrorText(message: String?) {
    if (!message.isNullOrEmpty()) {
        // Padding order matters here. The first 8dp vertical padding sits outside the background
        // and acts as a margin, while the padding after background insets the text inside the
        // tinted rounded area. Swapping them would tint the margin too.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .background(ErrorBackgroundColor, RoundedCornerShape(12.dp))
                .padding(horizontal = 20.dp, vertical = 10.dp)
        ) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = message,
                color = ErrorColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
fun formLoadingIndicator() {
    // This uses the same 32dp by 72dp padding as formErrorBox.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 32.dp, vertical = 72.dp)
    ) {
        // The 44dp spinner is centred in the padded, full-width box.
        CircularProgressIndicator(
            modifier = Modifier
                .align(Alignment.Center)
                .size(44.dp)
        )
    }
}
