package app.media

/** The type of a track. */
enum class TrackType(val value: Int) {
    AUDIO(1),
    VIDEO(2),
    CLOSED_CAPTION(3),
    /**
     * Declaration order differs from value order here, so rely on value, never on ordinal.
     */
    METADATA(5),
    IMAGE(4),
    CAMERA_MOTION(6);
}
