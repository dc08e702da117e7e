/*
 * Process-wide LiveData holders that screens share: each object keeps one MutableState that
 * screens observe and set through update from any thread.
 */
package app.keyword.state

import androidx.lifecycle.MutableLiveData

/**
 * A value that several screens share. The call sites reach the one holder under the names
 * instance, state, liveData and event.
 */
abstract class LiveState<T>(initial: T?) {
    /**
     * A null initial value selects the no-value constructor, so observers get nothing until the
     * first update. BleLinkState passes false, so its observers get false at once.
     */
    val instance: MutableState<T> = if (initial != null) MutableState(initial) else MutableState()
    /**
     * These getters return the very same object as instance, so a value posted through event
     * reaches observers registered through liveData.
     */
    val state: MutableState<T> get() = instance
    val liveData: MutableState<T> get() = instance
    val event: MutableState<T> get() = instance
}

/**
 * update goes through postValue, so several updates posted before the main thread runs reach
 * observers as the last value only.
 */
class MutableState<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)

    /** Sets the value from any thread (it reaches observers on the main thread). */
    fun update(value: T) = postValue(value)
}

/** A failed session (sign-in needed again). */
object SignedOutState : LiveState<Boolean>(null)

/** Text of the account-deletion result. */
object AccountDeleteResultState : LiveState<String>(null)

/** The pinned parameters were saved. */
object PinnedParamsSavedState : LiveState<Boolean>(null)

/** A device was added. */
object DeviceAddedState : LiveState<Boolean>(null)

/** A device was deleted. */
object DeviceDeletedState : LiveState<Boolean>(null)

/** A location fix has come in (position and city are in AppConstants). */
object LocationFixState : LiveState<Boolean>(null)

/** The Wi-Fi link to the device is up. */
object WifiLinkState : LiveState<Boolean>(null)

/** The BLE link to the device is up. */
object BleLinkState : LiveState<Boolean>(false)

/** A count shown as a badge. */
object BadgeCountState : LiveState<Int>(null)

/** Disk sync with the device. */
object DiskSyncState {
    /**
     * Starts with no value, like the null-initialised states above.
     */
    val otaSyncing = MutableState<Boolean>()
}
