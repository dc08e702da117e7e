/*
 * @JvmStatic lets Java call ToastUtils.show directly, and a null text also shows nothing.
 */
package app.ui.toast

import android.content.Context
import android.widget.Toast

/** Short toasts of a text; nothing for empty text. */
object ToastUtils {
    @JvmStatic
    fun show(context: Context, text: CharSequence?) {
        if (!text.isNullOrEmpty()) Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
