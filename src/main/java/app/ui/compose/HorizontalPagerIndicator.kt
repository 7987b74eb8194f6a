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
   dotSize: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
   // color of the other dots
   spacing: Color = dotSize.copy(alpha = ContentAlpha.disabled),
   // dot width
   dotSpacing: Dp = 8.dp,
   // dot height
   dotRadius: Dp = dotSpacing,
   // gap between dots
   strokeWidth: Dp = dotSpacing,
   // dot shape
   brush: Shape = CircleShape,
) {
   // Getters read the pager live, so values taken inside the offset lambda below stay current
   // without rebuilding this object.
   val _state = remember(pagerState) {
      object : SizedItem {
         override val count: Int get() = pagerState.currentPage
         override val scale: Float get() = pagerState.currentPageOffsetFraction
      }
   }
   HorizontalPagerIndicator(
      _state,
      pageCount,
      modifier,
      resolve,
      dotSize,
      spacing,
      dotSpacing,
      dotRadius,
      strokeWidth,
      brush,
   )
}

@Composable
private fun HorizontalPagerIndicator(
   _state: SizedItem,
   pageCount: Int,
   modifier: Modifier = Modifier,
   resolve: (Int) -> Int = { it },
   dotSize: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
   spacing: Color = dotSize.copy(alpha = ContentAlpha.disabled),
   dotSpacing: Dp = 8.dp,
   dotRadius: Dp = dotSpacing,
   strokeWidth: Dp = dotSpacing,
   brush: Shape = CircleShape,
) {
   val density = LocalDensity.current
   val dotRadiusPx = with(density) { dotSpacing.roundToPx() }
   val strokeWidthPx = with(density) { strokeWidth.roundToPx() }

   Box(
      modifier = modifier,
      contentAlignment = Alignment.CenterStart,
   ) {
      Row(
         horizontalArrangement = Arrangement.spacedBy(strokeWidth),
         verticalAlignment = Alignment.CenterVertically,
      ) {
         val indicatorModifier = Modifier
            .size(width = dotSpacing, height = dotRadius)
            .background(color = spacing, shape = brush)

         // With a pageCount of zero no dots are drawn, and the current-page dot below gets no
         // background either.
         repeat(pageCount) {
            Box(indicatorModifier)
         }
      }

      // Drawn after the Row so it sits on top; CenterStart puts offset zero over the first dot.
      Box(
         Modifier
            .offset {
               // slides the current-page dot between positions while the pager scrolls
               val position = resolve(_state.count)
               val offset = _state.scale
               // The sign picks the neighbour being scrolled toward; at offset 0 the sign is 0, so
               // next equals position.
               val next = resolve(_state.count + offset.sign.toInt())
               // Example: position 2, offset -0.4, next 1 gives (1 - 2) * 0.4 + 2 = 1.6, clamped
               // to 0..pageCount-1.
               val scrollPosition = ((next - position) * offset.absoluteValue + position)
                  .coerceIn(0f, (pageCount - 1).coerceAtLeast(0).toFloat())
               // One page step is dot width plus gap, e.g. 8dp + 8dp at density 2 is 32px, so 1.6
               // gives 51px after truncation.
               IntOffset(x = ((strokeWidthPx + dotRadiusPx) * scrollPosition).toInt(), y = 0)
            }
            .size(width = dotSpacing, height = dotRadius)
            .then(if (pageCount > 0) Modifier.background(color = dotSize, shape = brush) else Modifier)
      )
   }
}
