package news

import B.U_2
import D.c_2
import Q.l_2
import Q.o_2
import Y.d_2
import a1.h_2
import a6.f_2
import androidx.compose.foundation.layout.s_2
import d6.a_2
import eu.oblalix.skanzen.R

object NewsListScreenSingletons {
    /**
     * The key -1679718842 is repeated in the o_2.U call below, so change both together.
     */
    val listFooter: (c_2, l_2, Int) -> Unit = d_2.b(-1679718842, false) { itemScope: c_2, composer: l_2, i: Int ->
        if (composer.D((i and 17) != 16, i and 1)) {
            if (o_2.M()) {
                o_2.U(
                    -1679718842,
                    i,
                    -1,
                    "eu.oblalix.skanzen.ui.news.ComposableSingletons\$NewsListScreenKt.lambda$-1679718842.<anonymous> (NewsListScreen.kt:87)"
                )
            }
            androidx.compose.foundation.layout.f_2.a(
                androidx.compose.foundation.layout.p_2.m(
                    U_2.b(s_2.g(androidx.compose.ui.d_2.a_5, 0.0f, 1, null)),
                    0.0f,
                    0.0f,
                    0.0f,
                    h_2.f(24),
                    7,
                    null
                ),
                composer,
                0
            )
            if (o_2.M()) {
                o_2.T()
            }
        } else {
            composer.C()
        }
    } as (c_2, l_2, Int) -> Unit

    val imagePlaceholders: (f_2, l_2, Int) -> Unit =
        d_2.b(-1601557853, false) { imageComponent: f_2, composer: l_2, i: Int ->
            var changed = i
            // Only when neither bit 2 nor bit 4 is set is one added, chosen by
            // composer.T(imageComponent).
            if ((changed and 6) == 0) {
                changed = changed or if (composer.T(imageComponent)) 4 else 2
            }
            // With bit 2 and bit 16 set, the masked value is 18 and this call is skipped. With bit
            // 4 set instead, the masked value is 20, so it always runs.
            if (composer.D((changed and 19) != 18, changed and 1)) {
                if (o_2.M()) {
                    o_2.U(
                        -1601557853,
                        changed,
                        -1,
                        "eu.oblalix.skanzen.ui.news.ComposableSingletons\$NewsListScreenKt.lambda$-1601557853.<anonymous> (NewsListScreen.kt:196)"
                    )
                }
                // The same drawable is passed through both a_2.b_2 and a_2.a_3.
                imageComponent.c(a_2.b_2(H0.c_2.c(R.drawable.ic_ox_noisy, composer, 6)))
                imageComponent.c(a_2.a_3(H0.c_2.c(R.drawable.ic_ox_noisy, composer, 6)))
                if (o_2.M()) {
                    o_2.T()
                }
            } else {
                composer.C()
            }
        } as (f_2, l_2, Int) -> Unit
}
