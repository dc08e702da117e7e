package com.norronor.common

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.ui.ext.getViewModel
import java.net.HttpURLConnection
import java.net.URL

object CommonUtils {
    /** The fragment's own ViewModel of that class. */
    @JvmStatic
    fun getViewModel(fragment: Fragment, cls: Class<out ViewModel>): Any = fragment.getViewModel(cls)

    /** A version number the device reports, as text. */
    @JvmStatic
    fun GetVerString(version: Int): String = version.toString()

    /** The body of a GET of [url], or null when the request fails or is not answered with 200. */
    @JvmStatic
    fun httpGet(url: String): String? = try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        try {
            if (connection.responseCode == 200) connection.inputStream.bufferedReader().use { it.readText() } else null
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }
}
