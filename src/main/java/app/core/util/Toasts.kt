package app.core.util

import android.content.Context
import android.widget.Toast

/** A short toast of [text]; nothing for empty text. */
fun showToast(context: Context, text: CharSequence?) {
    if (!text.isNullOrEmpty()) Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}

fun Context.toast(text: CharSequence?) = showToast(this, text)
