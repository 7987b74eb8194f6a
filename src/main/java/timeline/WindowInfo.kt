/*
 * Groups the current timeline window with its neighbouring window indices.
 */
package timeline

import androidx.media3.common.Timeline

data class WindowInfo(val previousWindowIndex: Int, val currentWindowIndex: Int, val nextWindowIndex: Int, val currentWindow: Timeline.Window)
