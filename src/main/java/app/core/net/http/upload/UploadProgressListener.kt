/*
 * It has a single method, so a Kotlin lambda can be passed where a listener is needed.
 */
package app.core.net.http.upload

/** Told how many bytes of an upload have been sent, of [total] (-1 when unknown). */
fun interface UploadProgressListener {
    fun onProgress(written: Long, total: Long)
}
