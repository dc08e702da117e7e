/*
 * Wraps the common backend calls (property lookup, file upload and version check), and each call
 * feeds its own LiveData. Every public request passes a block to the inherited launch together
 * with a private MutableLiveData, and callers observe the matching read-only view. Both upload
 * overloads post to the same attach stream. The Uri overload names its part by resolving a file
 * name from the uri.
 */
package com.norronor.app.model

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.AppCore
import app.core.net.http.upload.UploadProgressListener
import app.core.net.http.upload.UploadRequestBody
import com.norronor.app.api.Attach
import com.norronor.app.api.Property
import com.norronor.app.api.Version
import com.norronor.app.base.api.AppModel
import com.norronor.app.base.framework.InfoResult
import remote.CommonApi
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CommonModel : AppModel() {

    /**
     * Each private mutable holder is exposed below as a LiveData view of the same object, so only
     * this model can post results.
     */
    private val propertyData = MutableLiveData<InfoResult<Property>>()
    val propertyLiveData: LiveData<InfoResult<Property>> = propertyData
    private val attachData = MutableLiveData<InfoResult<Attach>>()
    val attachLiveData: LiveData<InfoResult<Attach>> = attachData
    private val versionData = MutableLiveData<InfoResult<Version>>()
    val versionLiveData: LiveData<InfoResult<Version>> = versionData

    fun getProperty(propertyKey: String) {
        // The result code and message are passed through unchanged. Property always carries the
        // requested key, and its value is null when the response has no data.
        launch(result = propertyData, runCode = {
            val result = commonApi.getBaseProperty(propertyKey)
            val data = result.data
            InfoResult(result.code, Property(propertyKey, data?.propertyValue)).apply { msg = result.msg }
        })
    }

    /**
     * This is built on first access, so no service exists until one of the request methods runs.
     */
    private val commonApi: CommonApi by lazy {
        createService(CommonApi::class.java)
    }

    fun upload(file: File) {
        // The whole file is sent as generic binary under the multipart field named file, using the
        // file's own name as the part file name.
        launch(result = attachData, runCode = {
            val requestFile = RequestBody.create(MediaType.get("application/octet-stream"), file)
            val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
            commonApi.uploadFile(body)
        })
    }

    fun upload(
        uri: Uri,
        progress: UploadProgressListener
    ) {
        launch(result = attachData, runCode = {
            val context = AppCore.getInstance().applicationContext
            val requestFile =
                UploadRequestBody(context, MediaType.get("application/octet-stream"), uri, progress)
            val body = MultipartBody.Part.createFormData(
                "file",
                resolveFileName(uri, AppCore.getInstance().applicationContext), requestFile
            )
            commonApi.uploadFile(body)
        })
    }

    /**
     * Uses the display name for content uris and the file name for file uris;
     * otherwise falls back to a timestamp with the extension of the mime type.
     */
    private fun resolveFileName(uri: Uri, appContext: Context): String {
        var result: String? = null
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            appContext.contentResolver.query(uri, null, null, null, null, null)?.use {
                it.moveToFirst();
                // This throws if the provider has no display name column; use closes the cursor
                // either way.
                result = it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
            }
        } else if (uri.scheme == ContentResolver.SCHEME_FILE) {
            if (uri.scheme != "file") {
                throw IllegalArgumentException("Uri lacks 'file' scheme: $uri")
            } else {
                return File(
                    uri.path ?: throw IllegalArgumentException("Uri path is null: $uri")
                ).name
            }
        }
        if (result != null) return result!!
        // With mime type image/png at time 1700000000000, this yields 1700000000000.png.
        return "${System.currentTimeMillis()}.${
            MimeTypeMap.getSingleton().getExtensionFromMimeType(
                appContext.contentResolver.getType(uri)
            )
        }"
    }

    fun versionCheck() {
        // The platform argument is fixed to android.
        launch(result = versionData, runCode = {
            commonApi.getAppSetting("android")
        })
    }
}
