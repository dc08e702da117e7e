/*
 * Shows a growing status log under a title bar. handleIntent sets the title and points the text
 * view at a shared StringBuilder. appendStatus then adds lines on the UI thread and scrolls to the
 * bottom.
 */
package com.norronor.app.ui.ota

import android.content.Intent
import android.view.View
import com.plassen.app.R
import lib.view.gen.binding.ActivityDiskSyncBinding
import app.ui.base.TitleBarFragment

class DiskSyncDelegate : TitleBarFragment() {
    private val viewBinding: ActivityDiskSyncBinding by lazy {
        (tag as ActivityDiskSyncBinding?) ?: (ActivityDiskSyncBinding::class.java.getMethod("bind", View::class.java)
            .invoke(null, content.getChildAt(0)) as ActivityDiskSyncBinding).also { tag = it }
    }

    /**
     * Holds the whole log. It starts with a startup message and only grows, one line per appended
     * status.
     */
    private val statusText = StringBuilder("正在启动中…")

    override fun getLayoutRes(): Int = R.layout.activity_disk_sync

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        titleView.setText(R.string.home_ota_update)
        viewBinding.tvStatus.text = statusText
    }

    fun appendStatus(statusResult: CharSequence?) {
        // Posting to the UI thread lets worker threads report progress. A null status is dropped
        // without touching the view.
        activity.runOnUiThread {
            if (statusResult != null) {
                statusText.append("\n")
                statusText.append(statusResult)
                // The text is set again after each append so the view shows the builder's new
                // contents.
                viewBinding.tvStatus.text = statusText
                viewBinding.scrollView.fullScroll(View.FOCUS_DOWN)
            }
        }
    }

    companion object {
        /** Adds a status line; callable from any thread (see appendStatus). */
        fun appendStatusOnUi(statusResult: CharSequence?, delegate: DiskSyncDelegate) {
            delegate.appendStatus(statusResult)
        }
    }
}
