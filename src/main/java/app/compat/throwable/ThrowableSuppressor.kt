package app.compat.throwable

import platform.ThrowableStrategy

/**
 * Реализация [ThrowableStrategy] с поддержкой современных методов Throwable.
 *
 * @see ThrowableStrategy
 */
open class ThrowableSuppressor : ThrowableStrategy() {

    public override fun suppress(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) cause.addSuppressed(exception)
        else super.suppress(cause, exception)
    }

    private fun isSdkAtLeast(sdkLevel: Int): Boolean {
        val sdkInt = SdkVersionHolder.sdkInt
        // Null means the Android SDK level is unknown, so addSuppressed is assumed to be
        // available.
        return sdkInt == null || sdkInt >= sdkLevel
    }

    // Android SDK level read once by reflection; null outside Android
    private object SdkVersionHolder {
        @JvmField
        val sdkInt: Int? = try {
            val buildClass: Class<*> = Class.forName("android.os.Build\$VERSION")
            // A failed lookup, a non-Int value, or a value of zero or less all give null.
            buildClass.getField("SDK_INT").get(null) as? Int
        } catch (ignored: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
