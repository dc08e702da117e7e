/*
 * Wraps an androidx Observer so values sent to a screen that is gone are dropped instead of
 * reaching its views. The check runs at each delivery, not at registration, and owners of any
 * other type always receive.
 */
package app.core.frame.mvp.base.observer

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/**
 * Forwards values to [observer] only while [owner] is alive: not for a finishing or destroyed
 * activity, nor for a fragment that has left its activity.
 */
class ObserverWrapper<T>(private val owner: LifecycleOwner, private val observer: Observer<T>) : Observer<T> {
    override fun onChanged(value: T) {
        val alive = when (owner) {
            is Activity -> !owner.isFinishing && !owner.isDestroyed
            is Fragment -> owner.isAdded
            else -> true
        }
        if (alive) observer.onChanged(value)
    }
}
