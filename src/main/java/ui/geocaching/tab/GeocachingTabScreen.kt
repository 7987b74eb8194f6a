/*
 * Draws a full-screen map with overlays above it: a hint or warning near the top, and a bottom
 * sheet whose contents switch on the current GameState. Each overlay reports its measured height
 * into remembered state through onSizeChanged. Those heights are turned into top and bottom
 * paddings in pixels and passed back to SkanzenMapView, so map content stays clear of whatever
 * covers it. Because the sizes are known only after layout, the first frame uses zero heights, and
 * a second composition then applies the real paddings. Every user action leaves through a callback
 * parameter, so the caller owns and changes all game state.
 */
package ui.geocaching.tab

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material3.ButtonDefaults as Material3ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import api.errorMessage
import app.loading.LoadingState
import app.map.MapController
import app.ui.compose.MissingLocalizationWarning
import app.ui.compose.SkanzenMapView
import app.ui.compose.customShadow
import app.ui.compose.CustomShadowOptions
import app.ui.compose.formButton
import app.ui.compose.formErrorBox
import eu.oblalix.skanzen.R
import theme.HintBackgroundColor
import theme.LinkColor
import theme.PrimaryButtonColor
import kotlin.math.roundToInt

/**
 * Holds no game logic itself. gameState picks the overlays and the sheet contents, loadingState
 * matters only in the Loading state, and each button just invokes the matching callback.
 */
@Composable fun GeocachingTabScreen(mapViewProvider: MapController, gameState: GameState, loadingState: LoadingState, onRetryClick: () -> Unit, onStartGameClick: () -> Unit, onGrantPermissionClick: () -> Unit, onShowRulesClick: () -> Unit, onViewScoreClick: () -> Unit, onScanCodeClick: () -> Unit) {
   Box(modifier = Modifier.fillMaxSize()) {
      val topInsets = WindowInsets.statusBars.only(WindowInsetsSides.Top).asPaddingValues()
      val bottomInsets = WindowInsets.navigationBars.only(WindowInsetsSides.Bottom).asPaddingValues()
      // This is true only when the state is InProgress and its visible question list is empty. Any
      // other state makes the safe cast yield null, and null == true is false.
      val noQuestionsNearby = (gameState as? GameState.InProgress)?.visibleQuestions?.isEmpty() == true
      // The warning is considered only when the hint is off, so the two overlays are never
      // composed together. The check reads a string resource, so its result follows the active
      // locale configuration: any value other than "hu" counts as missing.
      val langMissing = if (!noQuestionsNearby) {
         stringResource(R.string.localization_lang) != "hu"
      } else {
         false
      }
      // Measured overlay heights in pixels, used to keep the map content clear of the overlays
      var hintHeight by remember {
         mutableIntStateOf(0)
      }
      // This keeps its last measured value after the warning leaves the screen. That does no harm,
      // because topPadding reads it only while langMissing is true.
      var warningHeight by remember {
         mutableIntStateOf(0)
      }
      // The sheet is composed in every state, so this is updated whenever the chosen contents
      // change height. Through bottomPadding, that moves the map padding as well.
      var sheetHeight by remember {
         mutableIntStateOf(0)
      }
      // The hint's size is read inside all of its padding, so hintHeight holds only the text
      // height. 48dp adds back the 24dp outer and 12dp + 12dp inner padding. Example: a 40dp text
      // gives the status bar inset plus 88dp.
      val topPadding = topInsets.calculateTopPadding() + if (noQuestionsNearby) {
         with(LocalDensity.current) { hintHeight.toDp() } + 48.dp
      } else {
         // Without the hint, warningHeight holds the warning's measured height, and 28dp is added
         // to it, which covers the warning's 24dp outer padding.
         0.dp + (if (langMissing) with(LocalDensity.current) { warningHeight.toDp() } + 28.dp else 0.dp)
      }
      // The sheet's size is read after its navigation-bar and 60dp bottom padding, so sheetHeight
      // holds only the content height and both paddings are added back here. Example: 24dp inset,
      // 60dp and 200dp of content give 284dp.
      val bottomPadding = bottomInsets.calculateBottomPadding() + 60.dp + with(LocalDensity.current) { sheetHeight.toDp() }
      // SkanzenMapView takes integer pixel paddings, so the Dp sums are converted at the current
      // density and rounded to the nearest pixel. Example: 284dp at density 2.75 gives 781px.
      val topPaddingPx = with(LocalDensity.current) { topPadding.toPx() }.roundToInt()
      val bottomPaddingPx = with(LocalDensity.current) { bottomPadding.toPx() }.roundToInt()
      // The map is composed first in the Box, so the hint, warning and sheet composed after it are
      // drawn on top of it.
      SkanzenMapView(mapViewProvider, true, true, topPaddingPx, bottomPaddingPx)
      if (noQuestionsNearby) {
         // The same shape goes to the shadow and to clip, so the shadow outline matches the
         // clipped background. The shadow comes before clip in the chain, so the clip does not cut
         // it off.
         val hintShape = RoundedCornerShape(18.dp)
         Box(
            modifier = Modifier
               .align(Alignment.TopCenter)
               .statusBarsPadding()
               .padding(24.dp)
               .fillMaxWidth()
               .customShadow(CustomShadowOptions(Color.Black, 0.12f, 16.dp, DpOffset(0.33.dp, 2.dp), hintShape))
               .clip(hintShape)
               .background(HintBackgroundColor)
               .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 12.dp)
               // Disabled clickable keeps touches from reaching the map below
               .clickable(enabled = false) {}
               .onSizeChanged { hintHeight = it.height }
         ) {
            Text(stringResource(R.string.geocaching_controls_showSkanzen), modifier = Modifier.fillMaxWidth())
         }
      } else if (langMissing) {
         val warningShape = RoundedCornerShape(12.dp)
         // This modifier has no align call, so the warning takes the Box's default top-start
         // position and its own width rather than the hint's full width.
         MissingLocalizationWarning(
            Modifier
               .statusBarsPadding()
               .padding(24.dp)
               .customShadow(CustomShadowOptions(Color.Black, 0.12f, 16.dp, DpOffset(0.33.dp, 2.dp), warningShape))
               .onSizeChanged { warningHeight = it.height },
            warningShape
         )
      }
      // Only the top corners are rounded, because the sheet sits flush against the bottom edge of
      // the screen.
      val sheetShape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)
      // The background comes before navigationBarsPadding and the 60dp bottom padding, so the
      // white fill also covers the area behind the navigation bar and the 60dp gap beneath the
      // contents.
      Box(
         modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter)
            .customShadow(CustomShadowOptions(Color.Black, 0.15f, 18.dp, DpOffset(0.33.dp, 2.dp), sheetShape))
            .clip(sheetShape)
            .background(Color.White)
            .navigationBarsPadding()
            .padding(bottom = 60.dp)
            .clickable(enabled = false) {}
            .onSizeChanged { sheetHeight = it.height }
      ) {
         // Exactly one contents composable is shown per state. Loading is the only one that needs
         // loadingState, and Intro and InProgress both share onShowRulesClick.
         when (gameState) {
            GameState.Intro -> IntroContents(onStartGameClick = onStartGameClick, onShowRulesClick = onShowRulesClick)
            GameState.MissingLocationPermission -> MissingLocationPermissionContents(onGrantPermissionClick)
            GameState.MissingLocation -> MissingLocationContents()
            GameState.OutsideBounds -> OutsideBoundsContents()
            GameState.Loading -> LoadingContents(loadingState, onRetryClick)
            is GameState.InProgress -> InProgressContents(
               score = gameState.score,
               foundQuestions = gameState.foundQuestions,
               totalQuestions = gameState.totalQuestions,
               onScanCodeClick = onScanCodeClick,
               onViewScoreClick = onViewScoreClick,
               onShowRulesClick = onShowRulesClick
            )
         }
      }
   }
}

/**
 * Shows the scan button, the score, the found-to-total count and two icon buttons. The values are
 * displayed exactly as they are passed in, with no rounding or limits applied.
 */
@Composable private fun InProgressContents(score: Int, foundQuestions: Int, totalQuestions: Int, onScanCodeClick: () -> Unit, onViewScoreClick: () -> Unit, onShowRulesClick: () -> Unit) {
   Column(modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 12.dp)) {
      TitleText(stringResource(2131886516))
      formButton(
         modifier = Modifier.padding(top = 24.dp, bottom = 24.dp),
         label = stringResource(2131886151),
         onClick = onScanCodeClick,
         icon = painterResource(2131230941),
         colors = Material3ButtonDefaults.buttonColors(containerColor = PrimaryButtonColor, contentColor = Color.White)
      )
      Row(
         modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
         horizontalArrangement = Arrangement.spacedBy(24.dp),
         verticalAlignment = Alignment.CenterVertically
      ) {
         Column {
            Text(stringResource(2131886246), fontSize = 13.sp)
            Text(score.toString(), fontSize = 21.sp, fontWeight = FontWeight.Bold)
         }
         Column {
            Text(stringResource(2131886245), fontSize = 13.sp)
            // The counts are joined with a slash, so 3 found out of 10 shows as 3/10.
            Text("$foundQuestions/$totalQuestions", fontSize = 21.sp, fontWeight = FontWeight.Bold)
         }
         // The weighted spacer takes all of the row's leftover width, which pushes the star and
         // info buttons to its end edge.
         Spacer(Modifier.weight(1f))
         IconButton(onClick = onViewScoreClick, modifier = Modifier.padding(top = 4.dp)) {
            Icon(Icons.Default.Star, contentDescription = null)
         }
         IconButton(onClick = onShowRulesClick, modifier = Modifier.padding(top = 4.dp)) {
            Icon(Icons.Default.Info, contentDescription = null)
         }
      }
   }
}

/**
 * The column centers its children. The rules link is a TextButton holding only an Info icon in
 * LinkColor, and the start button comes after it.
 */
@Composable private fun IntroContents(onStartGameClick: () -> Unit, onShowRulesClick: () -> Unit) {
   Column(
      modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 12.dp),
      horizontalAlignment = Alignment.CenterHorizontally
   ) {
      TitleText(stringResource(2131886243))
      Text(
         stringResource(2131886244),
         modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 12.dp),
         fontSize = 17.sp,
         textAlign = TextAlign.Center
      )
      TextButton(
         onClick = onShowRulesClick,
         modifier = Modifier.padding(start = 24.dp, end = 24.dp),
         colors = ButtonDefaults.textButtonColors(contentColor = LinkColor)
      ) {
         Icon(Icons.Default.Info, contentDescription = null)
      }
      formButton(
         modifier = Modifier.padding(top = 24.dp, bottom = 24.dp),
         label = stringResource(2131886152),
         onClick = onStartGameClick,
         colors = Material3ButtonDefaults.buttonColors(containerColor = PrimaryButtonColor, contentColor = Color.White)
      )
   }
}

/**
 * Switches on isLoading alone. While it is true, a message and spinner are shown; otherwise the
 * error box is shown, wired to onRetryClick so the caller can start loading again.
 */
@Composable private fun LoadingContents(loadingState: LoadingState, onRetryClick: () -> Unit) {
   Column(
      modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 12.dp),
      horizontalAlignment = Alignment.CenterHorizontally
   ) {
      TitleText(stringResource(2131886516))
      if (loadingState.isLoading) {
         Text(stringResource(2131886254), modifier = Modifier.padding(24.dp), fontSize = 17.sp, textAlign = TextAlign.Center)
         CircularProgressIndicator(modifier = Modifier.padding(24.dp).size(44.dp))
      } else {
         // A null error passes null into formErrorBox, which then shows nothing.
         formErrorBox(loadingState.error?.errorMessage(2131886241), onRetryClick)
      }
   }
}

/**
 * Takes no callbacks, so the message and spinner stay on screen until the caller moves gameState
 * out of MissingLocation.
 */
@Composable private fun MissingLocationContents() {
   Column(
      modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 12.dp),
      horizontalAlignment = Alignment.CenterHorizontally
   ) {
      TitleText(stringResource(2131886516))
      Text(stringResource(2131886255), modifier = Modifier.padding(24.dp), fontSize = 17.sp, textAlign = TextAlign.Center)
      CircularProgressIndicator(modifier = Modifier.padding(24.dp).size(44.dp))
   }
}

/**
 * The only action here is the button, which hands the permission request to the caller through
 * onGrantPermissionClick.
 */
@Composable private fun MissingLocationPermissionContents(onGrantPermissionClick: () -> Unit) {
   Column(modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 12.dp)) {
      TitleText(stringResource(2131886516))
      Text(
         stringResource(2131886247),
         modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 12.dp),
         fontSize = 17.sp,
         textAlign = TextAlign.Center
      )
      formButton(
         modifier = Modifier.padding(top = 24.dp, bottom = 24.dp),
         label = stringResource(2131886135),
         onClick = onGrantPermissionClick,
         colors = Material3ButtonDefaults.buttonColors(containerColor = PrimaryButtonColor, contentColor = Color.White)
      )
   }
}

/**
 * Shows text only, with no button or callback, so nothing can be done from the sheet while in this
 * state.
 */
@Composable private fun OutsideBoundsContents() {
   Column(modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp, bottom = 12.dp)) {
      TitleText(stringResource(2131886516))
      Text(stringResource(2131886248), modifier = Modifier.padding(24.dp), fontSize = 17.sp, textAlign = TextAlign.Center)
   }
}

/**
 * Keeps every sheet title to one line and ellipsizes longer text. The full width lets the centered
 * alignment center the title across the whole sheet.
 */
@Composable private fun TitleText(text: String) {
   Text(
      text,
      modifier = Modifier.fillMaxWidth(),
      fontSize = 18.sp,
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1
   )
}
