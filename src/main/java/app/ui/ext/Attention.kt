/*
 * Brings an EditText into use: it takes focus, the cursor moves, and the soft keyboard is asked
 * for one message later.
 */
package app.ui.ext

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** Draws the user to this field: it takes the focus, the cursor goes to the end and the keyboard opens. */
fun EditText.attention() {
    requestFocus()
    setSelection(text.length)
    // Posted so that the keyboard request runs after the focus request has been handled.
    post {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, 0)
    }
}
