/*
 * isForceUpdate returns the private Int exactly as stored, null included; it is not a Boolean.
 */
package com.norronor.app.api

/** The latest release of the app: its version name, the APK's URL and whether updating is forced (1). */
data class Version(val latestVersion: String?, val url: String?, private val forceUpdate: Int?) {
    fun isForceUpdate(): Int? = forceUpdate
}
