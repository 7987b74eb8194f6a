package support

import kotlin.jvm.internal.DefaultConstructorMarker

// Holds no members; the marker parameter is not used.
class DefaultArgsHelper(marker: DefaultConstructorMarker?)
