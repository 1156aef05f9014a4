/*
 * Adds one throwable to another as suppressed when the SDK level, read once by reflection, is
 * KitKat or later or could not be read. On older levels it passes both throwables to the
 * superclass.
 */
package app.suppression

import android.os.Build
import k8.a_2

open class SuppressingThrowableHandler : a_2() {

    final override fun a(cause: Throwable, exception: Throwable) {
        val sdkInt = SdkIntHolder.sdkInt

        if (sdkInt == null || sdkInt >= Build.VERSION_CODES.KITKAT) {
            cause.addSuppressed(exception)
        } else {
            super.a(cause, exception)
        }
    }
    object SdkIntHolder {
        private fun readSdkInt(): Int? {
            return try {
                // Reads the field by reflection, and any error along the way gives null.
                val field = Class.forName("android.os.Build\$VERSION").getField("SDK_INT")
                field.get(null) as? Int
            } catch (ignore: Throwable) {
                null
            }
        }

        /**
         * A failed read or a value of zero or below becomes null, which the check in a treats as
         * KitKat or later.
         */
        val sdkInt: Int? = readSdkInt().takeIf { it != null && it > 0 }
    }
}
