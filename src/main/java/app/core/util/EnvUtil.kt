/*
 * A static wrapper callable from Java that forwards the debug check to AppCore.
 */
package app.core.util

import app.core.AppCore

object EnvUtil {
    /** True in a debug build. */
    @JvmStatic
    fun isDebug(): Boolean = AppCore.isDebug()
}
