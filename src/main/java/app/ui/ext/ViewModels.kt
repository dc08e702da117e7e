/*
 * Shortcuts over ViewModelProvider; the reified form passes T's class to the first, so both return
 * the owner's same instance for a class.
 */
package app.ui.ext

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/** The owner's ViewModel of that class, made on first use. */
fun <T : ViewModel> ViewModelStoreOwner.getViewModel(cls: Class<T>): T = ViewModelProvider(this)[cls]

inline fun <reified T : ViewModel> ViewModelStoreOwner.getViewModel(): T = getViewModel(T::class.java)
