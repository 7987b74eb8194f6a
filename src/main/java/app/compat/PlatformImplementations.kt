package app.compat

import kotlin.random.Random

/**
 * What the running platform offers; [VersionAwareFactory] picks per SDK level.
 */
public open class PlatformImplementations {
    public open fun defaultPlatformRandom(): Random = Random.Default
}
