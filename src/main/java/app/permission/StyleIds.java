/*
 * Exposes the transparent alert-dialog theme id as a constant for the permission package.
 */
package app.permission;

import com.plassen.app.R;

public final class StyleIds {
    public static final int theme_alertdialog_transparent = R.style.theme_alertdialog_transparent;
}
