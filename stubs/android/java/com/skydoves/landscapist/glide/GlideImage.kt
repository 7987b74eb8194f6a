// A small replacement of GlideImage from landscapist-glide (com.github.skydoves): the registry serves that
// library only in versions that don't run on the landscapist 2.3.4 core of the placeholder and animation
// plugins (2.1.0 calls the older core; 2.5.0 needs a Compose BOM it doesn't serve), see README. The called
// parameters only: Glide loads the model, the component's plugins show while it loads, when it fails and
// on the loaded image.
package com.skydoves.landscapist.glide

import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.InternalLandscapistApi
import com.skydoves.landscapist.components.ComposeFailureStatePlugins
import com.skydoves.landscapist.components.ComposeLoadingStatePlugins
import com.skydoves.landscapist.components.ImageComponent
import com.skydoves.landscapist.components.imagePlugins
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.rememberDrawablePainter

private sealed class GlideState {
    object Loading : GlideState()
    class Success(val drawable: Drawable) : GlideState()
    class Failure(val reason: Throwable?) : GlideState()
}

@OptIn(InternalLandscapistApi::class)
@Composable
fun GlideImage(
    imageModel: () -> Any?,
    modifier: Modifier = Modifier,
    component: ImageComponent = rememberImageComponent {},
    imageOptions: ImageOptions = ImageOptions(),
) {
    val context = LocalContext.current
    val model = imageModel()
    var state by remember(model) { mutableStateOf<GlideState>(GlideState.Loading) }
    DisposableEffect(model) {
        val target = object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                state = GlideState.Success(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                state = GlideState.Failure(null)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        }
        // the same manager clears the load, even when the screen is being destroyed by then
        val requests = Glide.with(context)
        requests.load(model).into(target)
        onDispose { requests.clear(target) }
    }
    val description = imageOptions.contentDescription
    Box(modifier.semantics {
        if (description != null) contentDescription = description
        role = Role.Image
    }) {
        when (val current = state) {
            GlideState.Loading -> component.ComposeLoadingStatePlugins(Modifier.matchParentSize(), imageOptions) {}
            is GlideState.Failure -> component.ComposeFailureStatePlugins(Modifier.matchParentSize(), imageOptions, current.reason)
            is GlideState.Success -> Image(
                painter = rememberDrawablePainter(current.drawable, component.imagePlugins),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                alignment = imageOptions.alignment,
                contentScale = imageOptions.contentScale,
                alpha = imageOptions.alpha,
                colorFilter = imageOptions.colorFilter
            )
        }
    }
}
