/*
 * Forwards only the running and complete download events to MainTabActivity; none reach it until
 * setListener has stored the activity.
 */
package com.norronor.app.ui.tab

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * The download listener Aria's annotation processor would generate for MainTabActivity (the build
 * runs no annotation processing). Aria finds it by the name "<listener class>$$DownloadListenerProxy"
 * when the activity registers, hands it the activity, and it calls the activity's @Download handlers.
 */
class `MainTabActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private var activity: MainTabActivity? = null

    override fun setListener(obj: Any?) {
        // A null obj clears the activity, and the safe calls then drop later events.
        activity = obj as MainTabActivity?
    }

    override fun onTaskRunning(task: DownloadTask?) {
        task?.let { activity?.onTaskRunning(it) }
    }

    override fun onTaskComplete(task: DownloadTask?) {
        task?.let { activity?.onTaskComplete(it) }
    }
}
