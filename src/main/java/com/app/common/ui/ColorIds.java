/*
 * Holds the R color id c_ffffff as a static int of this package.
 */
package com.app.common.ui;

import com.plassen.app.R;

public final class ColorIds {
    public static final int c_ffffff = R.color.c_ffffff;
}
