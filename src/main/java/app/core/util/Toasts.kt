/*
 * Two ways to show a toast, a plain function and a Context extension, both forwarding to
 * ToastUtils.
 */
package app.core.util

import android.content.Context
import app.ui.toast.ToastUtils

/** A short toast of [text]; nothing for empty text. */
fun showToast(context: Context, text: CharSequence?) = ToastUtils.show(context, text)

fun Context.toast(text: CharSequence?) = ToastUtils.show(this, text)
