package ui.pagedetail

import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.ui.Modifier
import components.ImageComponentScope
import internal.composableLambdaInstance
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3
import layout.RowScope
import material.IconKt
import material.LocalContentColor
import material.TextKt
import placeholder.ImageComponent
import res.PainterResources_androidKt
import res.StringResources_androidKt
import runtime.Composer
import runtime.ComposerKt
import unit.Dp

// Shared composable lambdas of the page details screen, created once and reused.
object PageDetailComposables {

    /**
     * One instance per lambda is built when the object is first touched. Passing the same
     * reference on every composition lets the receiving call see an unchanged argument. The key
     * here is the same one given to traceEventStart below.
     */
    val lambdaTintedIcon: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -540235832,
        false
    ) { composer: Composer, changed: Int -> tintedIcon(composer, changed) }
    private fun tintedIcon(composer: Composer, changed: Int) {
        // Skipping is possible only when the low two bits of changed are exactly 2, and bit 0 set
        // forces a run. Example: changed 2 gives 2 and 3 = 2, so the body may be skipped. Changed
        // 0 or 3 runs it.
        if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                // This only records while a trace is running. The end call is guarded by the same
                // test so the two calls pair up.
                ComposerKt.traceEventStart(
                    -540235832,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$-540235832.<anonymous> (PageDetailsScreen.kt:113)"
                )
            }
            // A null contentDescription keeps the heart out of accessibility announcements. The
            // tint is read from LocalContentColor, so the icon follows the color of the content
            // around it.
            IconKt.Icon(
                PainterResources_androidKt.painterResource(
                    R.drawable.heartfilled,
                    composer,
                    6
                ), null, null, composer.consume(
                    LocalContentColor
                ).value, composer, 48, 4
            )
            // This closes the section opened above. Content calls must stay before it to fall
            // inside the section.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            // The branch above did not run, so what the previous composition emitted for this
            // group is kept as is.
            composer.skipToGroupEnd()
        }
    }

    val lambdaEmptyDropdownItem: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1074913270,
        false
    ) { scope: RowScope, composer: Composer, changed: Int -> emptyDropdownItem(scope, composer, changed) }
    /**
     * The row scope is not read by this body, which is why its bits are left out of the mask
     * below.
     */
    private fun emptyDropdownItem(scope: RowScope, composer: Composer, changed: Int) {
        // Mask 17 tests bit 0 and bit 4 only, and bits 1 to 3 are not consulted. Example: changed
        // 16 gives 16 and 17 = 16, so the body may be skipped. Changed 17 or 0 runs it.
        if (composer.shouldExecute(changed and 17 != 16, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -1074913270,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$-1074913270.<anonymous> (PageDetailsScreen.kt:366)"
                )
            }
            // Only tracing happens in this body, so the row slot gets no child.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            // The branch above did not run, so the earlier output of this group is reused.
            composer.skipToGroupEnd()
        }
    }

    val lambdaIconWithText: Function2<Composer, Int, Unit> = composableLambdaInstance(
        450494057,
        false
    ) { composer: Composer, changed: Int -> iconWithText(composer, changed) }
    private fun iconWithText(composer: Composer, changed: Int) {
        // Same low-two-bits test as tintedIcon: only exactly 2 can skip.
        if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    450494057,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$450494057.<anonymous> (PageDetailsScreen.kt:407)"
                )
            }
            // Unlike the heart icon, this icon carries a string resource as its description, so
            // screen readers announce it.
            IconKt.Icon(
                PainterResources_androidKt.painterResource(
                    R.drawable.localedrop,
                    composer,
                    6
                ),
                StringResources_androidKt.stringResource(
                    R.string.switch_to_primary_lang,
                    composer,
                    6
                ), null, 0L, composer, 0, 12
            )
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    val lambdaIconWithLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(
        1324763602,
        false
    ) { composer: Composer, changed: Int -> iconWithLabel(composer, changed) }
    private fun iconWithLabel(composer: Composer, changed: Int) {
        // Same low-two-bits test as tintedIcon: only exactly 2 can skip.
        if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    1324763602,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$1324763602.<anonymous> (PageDetailsScreen.kt:433)"
                )
            }
            // This icon is described by the pageLang_0 string, so accessibility services read that
            // label.
            IconKt.Icon(
                PainterResources_androidKt.painterResource(
                    R.drawable.globelabel,
                    composer,
                    6
                ),
                StringResources_androidKt.stringResource(
                    R.string.pageLang_0,
                    composer,
                    6
                ), null, 0L, composer, 0, 12
            )
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    val lambdaDropdownItemText: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        170373205,
        false
    ) { scope: RowScope, composer: Composer, changed: Int -> dropdownItemText(scope, composer, changed) }
    private fun dropdownItemText(scope: RowScope, composer: Composer, changed: Int) {
        // Same bit 0 and bit 4 test as emptyDropdownItem. Example: changed 16 may skip, 17 runs.
        if (composer.shouldExecute(changed and 17 != 16, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    170373205,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$170373205.<anonymous> (PageDetailsScreen.kt:449)"
                )
            }
            // The text gets 8 dp of padding on every side. This text and the ones in
            // dropdownItemSubtitle and dropdownItemLabel differ only in the pageVariant string, so
            // a spacing change belongs in all three.
            TextKt.Text(
                StringResources_androidKt.stringResource(R.string.pageVariant_1, composer, 6),
                PaddingKt.padding(Modifier, Dp(8f)),
                0L,
                0L, null, null, null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                48,
                0,
                131068
            )
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    val lambdaDropdownItemSubtitle: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -2108581350,
        false
    ) { scope: RowScope, composer: Composer, changed: Int -> dropdownItemSubtitle(scope, composer, changed) }
    private fun dropdownItemSubtitle(scope: RowScope, composer: Composer, changed: Int) {
        if (composer.shouldExecute(changed and 17 != 16, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -2108581350,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$-2108581350.<anonymous> (PageDetailsScreen.kt:462)"
                )
            }
            // Same layout as dropdownItemText, showing pageVariant_2.
            TextKt.Text(
                StringResources_androidKt.stringResource(R.string.pageVariant_2, composer, 6),
                PaddingKt.padding(Modifier, Dp(8f)),
                0L,
                0L, null, null, null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                48,
                0,
                131068
            )
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    val lambdaDropdownItemLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1440996674,
        false
    ) { scope: RowScope, composer: Composer, changed: Int -> dropdownItemLabel(scope, composer, changed) }
    private fun dropdownItemLabel(scope: RowScope, composer: Composer, changed: Int) {
        if (composer.shouldExecute(changed and 17 != 16, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -1440996674,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$-1440996674.<anonymous> (PageDetailsScreen.kt:475)"
                )
            }
            // Same layout as dropdownItemText, showing pageVariant_0.
            TextKt.Text(
                StringResources_androidKt.stringResource(R.string.pageVariant_0, composer, 6),
                PaddingKt.padding(Modifier, Dp(8f)),
                0L,
                0L, null, null, null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                48,
                0,
                131068
            )
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    val lambdaImageComponent1: Function3<ImageComponentScope, Composer, Int, Unit> = composableLambdaInstance(
        1970941527,
        false
    ) { scope: ImageComponentScope, composer: Composer, changed: Int -> addHeaderImage(scope, composer, changed) }
    private fun addHeaderImage(scope: ImageComponentScope, composer: Composer, changed: Int) {
        // The parameter is shadowed by a var so the scope bits can be filled in before the skip
        // test.
        var changed = changed
        // Bits 1 and 2 at zero mean the caller left open whether scope changed. The composer is
        // asked, and 4 is recorded for a changed scope or 2 for the same one.
        if (changed and 6 == 0) {
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        // Mask 19 tests bits 0, 1 and 4, and skipping is possible only when they equal exactly 18.
        // Example: changed 16 with the same scope becomes 18, and 18 and 19 = 18, so the body may
        // be skipped. A new scope makes 20, and 20 and 19 = 16, so it runs. Bit 0 set always runs.
        if (composer.shouldExecute(changed and 19 != 18, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    1970941527,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$1970941527.<anonymous> (PageDetailsScreen.kt:496)"
                )
            }
            // The painter and the placeholder come from the same drawable, so both look identical.
            // They are added to scope in this order on every run.
            scope.add(
                ImageComponent.Painter(
                    PainterResources_androidKt.painterResource(
                        R.drawable.image_placeholder,
                        composer,
                        6
                    )
                )
            )
            // The placeholder is added second, after the painter.
            scope.add(
                ImageComponent.Placeholder(
                    PainterResources_androidKt.painterResource(
                        R.drawable.image_placeholder,
                        composer,
                        6
                    )
                )
            )
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    val lambdaImageComponent2: Function3<ImageComponentScope, Composer, Int, Unit> = composableLambdaInstance(
        -1658617278,
        false
    ) { scope: ImageComponentScope, composer: Composer, changed: Int -> addBackdrop(scope, composer, changed) }
    private fun addBackdrop(scope: ImageComponentScope, composer: Composer, changed: Int) {
        var changed = changed
        if (changed and 6 == 0) {
            // Same scope check as addHeaderImage: 4 for a changed scope, 2 for the same one.
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        // Same mask as addHeaderImage: 18 after the check can skip, 20 runs.
        if (composer.shouldExecute(changed and 19 != 18, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -1658617278,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$-1658617278.<anonymous> (PageDetailsScreen.kt:850)"
                )
            }
            // Same two additions as addHeaderImage, with the painter first and then the
            // placeholder, both from one drawable.
            scope.add(
                ImageComponent.Painter(
                    PainterResources_androidKt.painterResource(
                        R.drawable.image_placeholder,
                        composer,
                        6
                    )
                )
            )
            scope.add(
                ImageComponent.Placeholder(
                    PainterResources_androidKt.painterResource(
                        R.drawable.image_placeholder,
                        composer,
                        6
                    )
                )
            )
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    val lambdaImageComponent3: Function3<ImageComponentScope, Composer, Int, Unit> = composableLambdaInstance(
        -887234936,
        false
    ) { scope: ImageComponentScope, composer: Composer, changed: Int -> addInlineImage(scope, composer, changed) }
    private fun addInlineImage(scope: ImageComponentScope, composer: Composer, changed: Int) {
        var changed = changed
        if (changed and 6 == 0) {
            // Same scope check as addHeaderImage: 4 for a changed scope, 2 for the same one.
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        if (composer.shouldExecute(changed and 19 != 18, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -887234936,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$-887234936.<anonymous> (PageDetailsScreen.kt:928)"
                )
            }
            // Same painter-then-placeholder pair as addHeaderImage.
            scope.add(
                ImageComponent.Painter(
                    PainterResources_androidKt.painterResource(
                        R.drawable.image_placeholder,
                        composer,
                        6
                    )
                )
            )
            scope.add(
                ImageComponent.Placeholder(
                    PainterResources_androidKt.painterResource(
                        R.drawable.image_placeholder,
                        composer,
                        6
                    )
                )
            )
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    val lambdaImageComponent4: Function3<ImageComponentScope, Composer, Int, Unit> = composableLambdaInstance(
        -2142499152,
        false
    ) { scope: ImageComponentScope, composer: Composer, changed: Int -> addAvatarImage(scope, composer, changed) }
    private fun addAvatarImage(scope: ImageComponentScope, composer: Composer, changed: Int) {
        var changed = changed
        if (changed and 6 == 0) {
            // Same scope check as addHeaderImage: 4 for a changed scope, 2 for the same one.
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        if (composer.shouldExecute(changed and 19 != 18, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -2142499152,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$-2142499152.<anonymous> (PageDetailsScreen.kt:1048)"
                )
            }
            // Same painter-then-placeholder pair as addHeaderImage.
            scope.add(
                ImageComponent.Painter(
                    PainterResources_androidKt.painterResource(
                        R.drawable.image_placeholder,
                        composer,
                        6
                    )
                )
            )
            scope.add(
                ImageComponent.Placeholder(
                    PainterResources_androidKt.painterResource(
                        R.drawable.image_placeholder,
                        composer,
                        6
                    )
                )
            )
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    val lambdaImageComponent5: Function3<ImageComponentScope, Composer, Int, Unit> = composableLambdaInstance(
        1826400128,
        false
    ) { scope: ImageComponentScope, composer: Composer, changed: Int -> addThumbnail(scope, composer, changed) }
    private fun addThumbnail(scope: ImageComponentScope, composer: Composer, changed: Int) {
        var changed = changed
        if (changed and 6 == 0) {
            // Same scope check as addHeaderImage: 4 for a changed scope, 2 for the same one.
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        if (composer.shouldExecute(changed and 19 != 18, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    1826400128,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$1826400128.<anonymous> (PageDetailsScreen.kt:1126)"
                )
            }
            // Same painter-then-placeholder pair as addHeaderImage.
            scope.add(
                ImageComponent.Painter(
                    PainterResources_androidKt.painterResource(
                        R.drawable.image_placeholder,
                        composer,
                        6
                    )
                )
            )
            scope.add(
                ImageComponent.Placeholder(
                    PainterResources_androidKt.painterResource(
                        R.drawable.image_placeholder,
                        composer,
                        6
                    )
                )
            )
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    val lambdaImageComponent6: Function3<ImageComponentScope, Composer, Int, Unit> = composableLambdaInstance(
        1835992374,
        false
    ) { scope: ImageComponentScope, composer: Composer, changed: Int -> addCoverImage(scope, composer, changed) }
    private fun addCoverImage(scope: ImageComponentScope, composer: Composer, changed: Int) {
        var changed = changed
        if (changed and 6 == 0) {
            // Same scope check as addHeaderImage: 4 for a changed scope, 2 for the same one.
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        if (composer.shouldExecute(changed and 19 != 18, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    1835992374,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$1835992374.<anonymous> (PageDetailsScreen.kt:1282)"
                )
            }
            // Same painter-then-placeholder pair as addHeaderImage.
            scope.add(
                ImageComponent.Painter(
                    PainterResources_androidKt.painterResource(
                        R.drawable.image_placeholder,
                        composer,
                        6
                    )
                )
            )
            scope.add(
                ImageComponent.Placeholder(
                    PainterResources_androidKt.painterResource(
                        R.drawable.image_placeholder,
                        composer,
                        6
                    )
                )
            )
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    val lambdaImageComponent7: Function3<ImageComponentScope, Composer, Int, Unit> = composableLambdaInstance(
        -534933837,
        false
    ) { scope: ImageComponentScope, composer: Composer, changed: Int -> addGalleryImage(scope, composer, changed) }
    private fun addGalleryImage(scope: ImageComponentScope, composer: Composer, changed: Int) {
        var changed = changed
        if (changed and 6 == 0) {
            // Same scope check as addHeaderImage: 4 for a changed scope, 2 for the same one.
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        if (composer.shouldExecute(changed and 19 != 18, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    -534933837,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$-534933837.<anonymous> (PageDetailsScreen.kt:1416)"
                )
            }
            // Same painter-then-placeholder pair as addHeaderImage.
            scope.add(
                ImageComponent.Painter(
                    PainterResources_androidKt.painterResource(
                        R.drawable.image_placeholder,
                        composer,
                        6
                    )
                )
            )
            scope.add(
                ImageComponent.Placeholder(
                    PainterResources_androidKt.painterResource(
                        R.drawable.image_placeholder,
                        composer,
                        6
                    )
                )
            )
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    val lambdaImageComponent8: Function3<ImageComponentScope, Composer, Int, Unit> = composableLambdaInstance(
        1726637275,
        false
    ) { scope: ImageComponentScope, composer: Composer, changed: Int -> addPagePlaceholder(scope, composer, changed) }
    private fun addPagePlaceholder(scope: ImageComponentScope, composer: Composer, changed: Int) {
        var changed = changed
        if (changed and 6 == 0) {
            // Same scope check as addHeaderImage: 4 for a changed scope, 2 for the same one.
            changed = changed or if (composer.changed(scope)) 4 else 2
        }
        if (composer.shouldExecute(changed and 19 != 18, changed and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                    1726637275,
                    changed,
                    -1,
                    "eu.oblalix.skanzen.ui.articles.detail.ComposableSingletons\$PageDetailsScreenKt.lambda\$1726637275.<anonymous> (PageDetailsScreen.kt:1534)"
                )
            }
            // Same painter-then-placeholder pair as addHeaderImage, written on single lines.
            scope.add(ImageComponent.Painter(PainterResources_androidKt.painterResource(R.drawable.image_placeholder, composer, 6)))
            scope.add(ImageComponent.Placeholder(PainterResources_androidKt.painterResource(R.drawable.image_placeholder, composer, 6)))
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
