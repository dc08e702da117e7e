/*
 * Streams an OkHttp request body from a content Uri in 8 KB chunks.
 */
package app.core.net.http.upload

import android.content.Context
import android.net.Uri
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/** Request body that streams the content at [uri] and reports each chunk sent to [listener]. */
class UploadRequestBody(
    private val context: Context,
    private val mediaType: MediaType?,
    private val uri: Uri,
    private val listener: UploadProgressListener
) : RequestBody() {

    override fun contentType(): MediaType? = mediaType

    /**
     * Each call opens the descriptor again. -1 means the length is unknown, and OkHttp then sends
     * the body chunked.
     */
    override fun contentLength(): Long =
        context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length } ?: -1

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        // A provider that gives no stream becomes FileNotFoundException, which fails the request.
        val input = context.contentResolver.openInputStream(uri) ?: throw java.io.FileNotFoundException(uri.toString())
        input.use {
            val buffer = ByteArray(8192)
            var written = 0L
            while (true) {
                val read = it.read(buffer)
                if (read < 0) break
                sink.write(buffer, 0, read)
                written += read
                // Reported after every chunk: with total 20000, the calls see 8192, 16384 and
                // 20000.
                listener.onProgress(written, total)
            }
        }
    }
}
