/*
 * Draws a row of page dots with one filled dot that slides over them to follow a pager's scroll.
 * The public composable wraps PagerState in a PagerPosition adapter and passes it to the private
 * overload, which does the layout. That overload stacks pageCount inactive dots and one active dot
 * in the same Box. The active dot is shifted by an interpolated page index times the dot width
 * plus spacing. resolve maps each pager page to a dot index before that interpolation.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.absoluteValue
import kotlin.math.sign

@Composable
fun HorizontalPagerIndicator(
   pagerState: PagerState,
   pageCount: Int = pagerState.pageCount,
   modifier: Modifier = Modifier,
   resolve: (Int) -> Int = { it },
   // color of the current page's dot
   activeColor: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
   // color of the other dots
   inactiveColor: Color = activeColor.copy(alpha = ContentAlpha.disabled),
   // dot width
   indicatorWidth: Dp = 8.dp,
   // dot height
   indicatorHeight: Dp = indicatorWidth,
   // gap between dots
   spacing: Dp = indicatorWidth,
   // dot shape
   indicatorShape: Shape = CircleShape,
) {
   // The adapter is kept for as long as pagerState stays the same, and its getters read the state
   // live, so the offset lambda sees current values each time it runs.
   val pagerPosition = remember(pagerState) {
      object : PagerPosition {
         override val currentPage: Int get() = pagerState.currentPage
         override val currentPageOffset: Float get() = pagerState.currentPageOffsetFraction
      }
   }
   HorizontalPagerIndicator(
      pagerPosition,
      pageCount,
      modifier,
      resolve,
      activeColor,
      inactiveColor,
      indicatorWidth,
      indicatorHeight,
      spacing,
      indicatorShape,
   )
}

@Composable
private fun HorizontalPagerIndicator(
   pagerPosition: PagerPosition,
   pageCount: Int,
   modifier: Modifier = Modifier,
   resolve: (Int) -> Int = { it },
   activeColor: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
   inactiveColor: Color = activeColor.copy(alpha = ContentAlpha.disabled),
   indicatorWidth: Dp = 8.dp,
   indicatorHeight: Dp = indicatorWidth,
   spacing: Dp = indicatorWidth,
   indicatorShape: Shape = CircleShape,
) {
   val density = LocalDensity.current
   // Pixel values are needed because IntOffset is in pixels; each one is rounded separately.
   val indicatorWidthPx = with(density) { indicatorWidth.roundToPx() }
   val spacingPx = with(density) { spacing.roundToPx() }

   Box(
      modifier = modifier,
      contentAlignment = Alignment.CenterStart,
   ) {
      Row(
         horizontalArrangement = Arrangement.spacedBy(spacing),
         verticalAlignment = Alignment.CenterVertically,
      ) {
         val indicatorModifier = Modifier
            .size(width = indicatorWidth, height = indicatorHeight)
            .background(color = inactiveColor, shape = indicatorShape)

         // One inactive dot is drawn per page, so a pageCount of zero leaves the row empty.
         repeat(pageCount) {
            Box(indicatorModifier)
         }
      }

      // This Box is declared after the Row, so it draws on top, and both start at CenterStart.
      Box(
         Modifier
            .offset {
               // slides the current-page dot between positions while the pager scrolls
               val position = resolve(pagerPosition.currentPage)
               val offset = pagerPosition.currentPageOffset
               // The sign of the offset picks the neighbour: a negative offset interpolates toward
               // the previous page and a positive one toward the next.
               val next = resolve(pagerPosition.currentPage + offset.sign.toInt())
               // For example, position 2, next 3 and offset 0.25 give 2.25. The coerce keeps the
               // result within 0..pageCount-1, or at 0 when there are no pages.
               val scrollPosition = ((next - position) * offset.absoluteValue + position)
                  .coerceIn(0f, (pageCount - 1).coerceAtLeast(0).toFloat())
               // With an 8dp dot and 8dp spacing at density 1, a step is 16px, so 2.25 gives x =
               // 36. The conversion with toInt truncates any fraction.
               IntOffset(x = ((spacingPx + indicatorWidthPx) * scrollPosition).toInt(), y = 0)
            }
            .size(width = indicatorWidth, height = indicatorHeight)
            .then(if (pageCount > 0) Modifier.background(color = activeColor, shape = indicatorShape) else Modifier)
      )
   }
}
