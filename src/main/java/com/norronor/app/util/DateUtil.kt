/*
 * Creates a new SimpleDateFormat on each call, so no formatter is shared between threads.
 */
package com.norronor.app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /** Now, formatted with [pattern] (e.g. "HH:mm:ss"). */
    fun getCurrentDate(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
}
