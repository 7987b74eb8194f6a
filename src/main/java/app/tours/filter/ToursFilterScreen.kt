/*
 * Draws a filter form for thematic tours that has three states: a spinner while loading, an error
 * box with a retry action, or the loaded form. The loaded form has an optional list of checkable
 * tags, a month picker with minus and plus buttons, and a filter button. The caller owns the
 * month, the enabled flags and all navigation and filtering; the screen only reports clicks
 * through its callbacks. The one exception is tag selection, which the screen writes straight into
 * the passed items through selectTag.
 */
package app.tours.filter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.Timestamp
import app.ui.compose.formButton
import app.ui.compose.formErrorBox
import app.ui.compose.formLoadingIndicator
import app.loading.LoadingState
import api.errorMessage
import theme.PrimaryColor
import eu.oblalix.skanzen.R
import eu.oblalix.skanzen.api.entities.ThematicTourTag

/**
 * Takes every value it shows as a parameter and keeps no state of its own except scroll position,
 * so the caller must pass new values for the month label or button states to change.
 */
@Composable
fun ToursFilterScreen(
    loadingState: LoadingState,
    tags: List<SelectableItem<ThematicTourTag>>,
    timestamp: Timestamp?,
    minusEnabled: Boolean,
    plusEnabled: Boolean,
    onRetryClick: () -> Unit,
    onMinusClick: () -> Unit,
    onPlusClick: () -> Unit,
    onFilterClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The branches are tested in order: loaded first, then loading, and anything else falls to
        // the error box. So a state that reports both loaded and loading shows the form, and a
        // state that is neither shows the error box even when it has no error attached.
        if (loadingState.isLoaded) {
            // Only this inner column scrolls, and it adds navigation bar padding so the filter
            // button at the bottom is not hidden behind the system bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .navigationBarsPadding()
                    .padding(vertical = 16.dp)
            ) {
                // With an empty list, the header, the rows and the trailing 32dp gap are all left
                // out, so the month picker moves to the top.
                if (tags.isNotEmpty()) {
                    Text(
                        text = stringResource(R.string.thematic_tour_tags_label),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        color = PrimaryColor,
                        fontSize = 17.sp,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // Builds one row per tag in list order.
                    tags.forEach { tag ->
                        val checked = tag.checked
                        // Keyed on the tag, so the same lambda instance is reused across
                        // recompositions until a different item (by equality) takes this position.
                        val onTagCheckedChange = remember(tag) {
                            { newChecked: Boolean ->
                                selectTag(tag, newChecked)
                            }
                        }
                        // The whole row toggles the tag; the checkbox only displays the state
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .heightIn(min = 44.dp)
                                .toggleable(
                                    value = checked,
                                    role = Role.Checkbox,
                                    onValueChange = onTagCheckedChange
                                )
                                .padding(
                                    start = 16.dp,
                                    top = 8.dp,
                                    end = 16.dp,
                                    bottom = 8.dp
                                ),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Passing a null callback means the checkbox adds no click handling or
                            // toggle semantics of its own, so the row is the only touch and
                            // accessibility target.
                            Checkbox(
                                checked = tag.checked,
                                onCheckedChange = null,
                                modifier = Modifier.padding(end = 8.dp),
                                colors = CheckboxDefaults.colors(checkedColor = PrimaryColor)
                            )
                            // A tag with no title still gets a row, with a checkbox and empty
                            // text.
                            Text(
                                text = (tag.value.title)?.plainText ?: "",
                                color = PrimaryColor,
                                fontSize = 17.sp
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(32.dp))
                }

                Text(
                    text = stringResource(R.string.activity_tour),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    color = PrimaryColor,
                    fontSize = 17.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 16.dp,
                            top = 8.dp,
                            end = 16.dp,
                            bottom = 16.dp
                        ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The minus and plus buttons do not change the month themselves; they only
                    // call back, and the caller decides when each is enabled (for example, at a
                    // range limit).
                    Button(
                        onClick = onMinusClick,
                        modifier = Modifier.size(48.dp),
                        enabled = minusEnabled,
                        elevation = null,
                        shape = CircleShape
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_calendar_minus_reservations),
                            contentDescription = null,
                            tint = MaterialTheme.colors.onPrimary,
                        )
                    }
                    // Weighted to fill the width left between the two 48dp buttons. A null
                    // timestamp shows a prompt to pick a month instead of a date.
                    Text(
                        text = if (timestamp == null) {
                            stringResource(R.string.month_year_select)
                        } else {
                            // Formats with the current context's resources, so the label follows
                            // the device locale.
                            timestamp.toLocalizedString(LocalContext.current.resources)
                        },
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 8.dp),
                        color = PrimaryColor,
                        fontSize = 24.sp,
                        textAlign = TextAlign.Center
                    )
                    Button(
                        onClick = onPlusClick,
                        modifier = Modifier.size(48.dp),
                        enabled = plusEnabled,
                        elevation = null,
                        shape = CircleShape
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_calendar_plus_reservations),
                            contentDescription = null,
                            tint = MaterialTheme.colors.onPrimary,
                        )
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                // The colors come from the material3 ButtonDefaults, written out in full because
                // the plain name ButtonDefaults in this file refers to the imported material
                // version.
                formButton(
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = 8.dp,
                        end = 16.dp,
                        bottom = 8.dp
                    ),
                    label = stringResource(id = R.string.filter),
                    onClick = onFilterClick,
                    colors = androidx.compose.material3.ButtonDefaults.buttonColors(
                        containerColor = PrimaryColor,
                        contentColor = Color.White
                    )
                )
            }
        } else if (loadingState.isLoading) {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // Centered across the full width. The outer column has no fixed height, so it is
                // not centered vertically.
                formLoadingIndicator()
            }
        } else {
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // Falls back to the generic loading error string resource when the error's own
                // message is not used; with a null error this passes null.
                formErrorBox(
                    loadingState.error?.errorMessage(R.string.form_loading_error_toast_message),
                    onRetryClick
                )
            }
        }
    }
}

/**
 * Writes the new value into the shared item in place and returns nothing. The row and checkbox
 * show the change only when they recompose and read tag.checked again.
 */
private fun selectTag(
    tag: SelectableItem<ThematicTourTag>,
    newChecked: Boolean
) {
    tag.checked = newChecked
}
