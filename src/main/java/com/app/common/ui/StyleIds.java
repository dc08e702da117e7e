/*
 * Holds two style resource ids, each equal to the R style of the same name.
 */
package com.app.common.ui;

import com.plassen.app.R;

public final class StyleIds {
    public static final int DialogFullScreenFloatingTheme = R.style.DialogFullScreenFloatingTheme;
    public static final int BottomDialogAnimationStyle = R.style.BottomDialogAnimationStyle;
}
