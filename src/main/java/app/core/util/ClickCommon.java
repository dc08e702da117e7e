/*
 * onClick does nothing by default; subclasses override it to react to clicks.
 */
package app.core.util;

import android.view.View;

/** Click listener base; pages wrap their listeners in it. */
public abstract class ClickCommon implements View.OnClickListener {
    @Override public void onClick(View v) { }
}
