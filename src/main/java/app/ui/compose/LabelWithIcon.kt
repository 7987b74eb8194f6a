/*
 * Shows an icon followed by a 16sp medium-weight text label, centred horizontally and aligned
 * vertically in a single row.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LabelWithIcon(painter: Painter, text: String) {
   Row(
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Center
   ) {
      Icon(
         painter = painter,
         contentDescription = null,
      )
      Text(
         modifier = Modifier.padding(start = 6.dp),
         text = text,
         fontSize = 16.sp,
         fontWeight = FontWeight.Medium,
      )
   }
}
