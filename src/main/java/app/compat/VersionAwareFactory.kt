package app.compat

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.Random
import kotlin.random.asKotlinRandom

public open class VersionAwareFactory : PlatformImplementations() {

    private companion object {
        // An unknown SDK level counts as new enough
        fun isSdkAtLeast(level: Int): Boolean {
            // Null comes from a missing Build class, a non-positive value or any reflection
            // failure.
            val sdkInt = SdkVersion.sdkInt
            return sdkInt == null || sdkInt >= level
        }
    }

    public override fun defaultPlatformRandom(): Random {
        // ThreadLocalRandom is chosen on SDK 34 and above and also when the level cannot be read.
        return if (isSdkAtLeast(34)) ThreadLocalRandom.current().asKotlinRandom() else super.defaultPlatformRandom()
    }

    private class SdkVersion {
        companion object {
            @JvmStatic
            val instance = SdkVersion()

            // Read through reflection so this also runs outside Android
            @JvmStatic
            val sdkInt: Int? = run {
                try {
                    val buildClass = Class.forName("android.os.Build\$VERSION")
                    val field = buildClass.getField("SDK_INT")
                    val value = field.get(null) as? Int
                    if (value != null && value > 0) value else null
                } catch (e: Throwable) {
                    null
                }
            }
        }
    }
}
