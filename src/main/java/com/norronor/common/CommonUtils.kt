/*
 * Thin wrappers that forward to the getViewModel extension, Int.toString and
 * ProtocolUtils.fetchText; GetVerString(105) gives "105".
 */
package com.norronor.common

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.ui.ext.getViewModel
import app.common.util.ProtocolUtils

object CommonUtils {
    /** The fragment's own ViewModel of that class. */
    @JvmStatic
    fun getViewModel(fragment: Fragment, cls: Class<out ViewModel>): Any = fragment.getViewModel(cls)

    /** A version number the device reports, as text. */
    @JvmStatic
    fun GetVerString(version: Int): String = version.toString()

    /** The body of a GET of [url], or null when the server cannot be reached or refuses. */
    @JvmStatic
    fun httpGet(url: String): String? = ProtocolUtils.fetchText(url)
}
