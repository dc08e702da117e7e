/*
 * Re-exports the shared page layout id from the app's R class.
 */
package app.core;

import com.plassen.app.R;

/** The frame every page is inflated into (views tagged "title" and "content"). */
public final class CommonLayoutIds {
    public static final int com_activity_common = R.layout.com_activity_common;
}
