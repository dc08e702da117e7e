/*
 * Re-exports one view-tag id from the app's R class.
 */
package app.core;

import com.plassen.app.R;

/** View-tag keys. */
public final class TagIds {
    public static final int com_paddingTop = R.id.com_paddingTop;
}
