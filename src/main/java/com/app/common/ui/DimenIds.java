/*
 * Holds the title_height dimension's resource id, not its size in pixels.
 */
package com.app.common.ui;

import com.plassen.app.R;

public final class DimenIds {
    public static final int title_height = R.dimen.title_height;
}
