/*
 * Logs a throwable with its stack trace under one fixed tag.
 */
package app.core.util

import android.util.Log

object LogUtil {
    private const val TAG = "App"

    @JvmStatic
    fun logError(e: Throwable) {
        Log.e(TAG, e.message, e)
    }
}
