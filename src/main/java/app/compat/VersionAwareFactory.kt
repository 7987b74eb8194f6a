package app.compat

import A7.a_2
import J7.c_2

public open class VersionAwareFactory : a_2() {

    private companion object {
        // An unknown SDK level counts as new enough
        fun isSdkAtLeast(level: Int): Boolean {
            // Null comes from a missing Build class, a non-positive value or any reflection
            // failure.
            val sdkInt = SdkVersion.sdkInt
            return sdkInt == null || sdkInt >= level
        }
    }

    public override fun b(): c_2 {
        // K7.a_2 is chosen on SDK 34 and above and also when the level cannot be read.
        return if (isSdkAtLeast(34)) K7.a_2() else super.b()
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
