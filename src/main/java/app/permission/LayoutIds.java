/*
 * Exposes the app's alert_info_top layout id as a constant for the permission package.
 */
package app.permission;

import com.plassen.app.R;

/** The explanation strip shown at the top of the screen while the system asks for a permission. */
public final class LayoutIds {
    public static final int alert_info_top = R.layout.alert_info_top;
}
