package app.tours.tab

import a6.f_2

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import d6.a_2

/** Composable lambdas of the tours tab screen. */
object ToursTabComposables {
  /** Adds two placeholder plugins that show the same drawable. */
  val lambda: @Composable f_2.() -> Unit = {
    c(
      a_2.b_2(painterResource(2131231046)),
    )
    c(
      a_2.a_3(painterResource(2131231046)),
    )
  }
}
