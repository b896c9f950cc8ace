package random

import app.compat.throwable.ThrowableSuppressor
import app.random.RandomProvider
import kotlin.random.Random

internal open class RandomCompat : ThrowableSuppressor() {

    override fun random(): Random {
        // SDK 34 or higher, or an unknown level, uses RandomProvider; older levels keep the
        // parent's random().
        return if (isSdkAtLeast(34)) {
            RandomProvider()
        } else {
            super.random()
        }
    }

    // An unknown SDK level counts as new enough.
    private fun isSdkAtLeast(sdkInt: Int): Boolean =
        SdkVersion.sdkInt?.let { it >= sdkInt } ?: true

    // SDK level read once via reflection; null when unavailable or not positive.
    private object SdkVersion {

        @JvmField
        val sdkInt: Int? = run {
            // Any reflection failure, such as a missing class or field, becomes null instead of
            // throwing.
            val methodResult = runCatching {
                val build = Class.forName("android.os.Build\$VERSION")
                val version = build.getField("SDK_INT").get(null)
                version as? Int
            }

            methodResult.getOrNull()?.let {
                if (it > 0) it else null
            }
        }

    }

}
