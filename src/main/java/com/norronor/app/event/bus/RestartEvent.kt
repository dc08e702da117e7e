/*
 * Starts with no value, so observers receive nothing until something sets one.
 */
package com.norronor.app.event.bus

import androidx.lifecycle.MutableLiveData

/** The home tab is being torn down for a restart (not an exit). */
object RestartEvent {
    val liveData = MutableLiveData<Boolean>()
}
