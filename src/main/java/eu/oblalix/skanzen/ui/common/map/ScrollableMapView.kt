package eu.oblalix.skanzen.ui.common.map

import android.content.Context
import android.view.MotionEvent
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView

/**
 * A MapView that keeps its touch gestures inside a scrolling parent: while a finger is down, the
 * parents may not take the gesture over, so dragging pans the map instead of scrolling the page.
 */
class ScrollableMapView(context: Context, options: GoogleMapOptions) : MapView(context, options) {

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> parent?.requestDisallowInterceptTouchEvent(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(event)
    }
}
