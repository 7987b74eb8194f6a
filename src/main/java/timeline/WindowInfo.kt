package timeline

import U1.G_2

/**
 * Indices of the windows around the current one, plus that window.
 */
data class WindowInfo(val previousWindowIndex: Int, val currentWindowIndex: Int, val nextWindowIndex: Int, val currentWindow: G_2.c_2)
