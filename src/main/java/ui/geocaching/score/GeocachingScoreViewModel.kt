/*
 * Holds the score image and its loading state for the screen. Each reload runs first on creation
 * and again on retry, and it requests the image from the API as png. On success it decodes the
 * bytes into the Compose-backed bitmap and marks the state loaded; on failure it stores the result
 * as the error.
 */
package ui.geocaching.score

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiManager
import api.Result
import kotlinx.coroutines.launch
import app.loading.LoadingState

class GeocachingScoreViewModel : ViewModel() {
    val loadingState: LoadingState = LoadingState(true)
    private val bitmapState = mutableStateOf<Bitmap?>(null)
    val bitmap : Bitmap?
        get() = bitmapState.value

    init {
        reload()
    }

    fun reload() {
        viewModelScope.launch {
            loadingState.setLoading()
            when (val result = ApiManager.getGeocachingScoreImage("png")) {
                is Result.Success -> {
                    // decodeStream returns null for bytes it cannot decode, which leaves a loaded
                    // state with no bitmap.
                    setBitmap(BitmapFactory.decodeStream(result.data.byteStream()))
                    loadingState.setLoaded()
                }
                is Result.Failure -> {
                    loadingState.setError(result)
                }
            }
        }
    }

    fun setBitmap(bitmap: Bitmap?) {
        bitmapState.value = bitmap
    }
}
