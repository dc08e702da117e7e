/*
 * Stand-in for StatusBarUtil (a small status-bar helper library that no registry here serves):
 * the three calls the app makes, done with the platform's window flags.
 */
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtil {
    private StatusBarUtil() { }

    /** Dark status-bar icons, for light pages. */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Transparent status bar drawn over by the page; alpha 0 leaves it fully clear. */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        if (needOffsetView != null) {
            Object done = needOffsetView.getTag(-123);
            if (done == null) {
                int top = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                int height = top > 0 ? activity.getResources().getDimensionPixelSize(top) : 0;
                // The offset goes into top padding, where StatusBarUtil adds it to the view's top
                // margin; the tag keeps repeat calls from adding it twice.
                needOffsetView.setPadding(needOffsetView.getPaddingLeft(), needOffsetView.getPaddingTop() + height,
                        needOffsetView.getPaddingRight(), needOffsetView.getPaddingBottom());
                needOffsetView.setTag(-123, Boolean.TRUE);
            }
        }
    }

    /** Status bar in the given colour, darkened by alpha (0 = the colour itself). */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        float a = 1 - statusBarAlpha / 255f;
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a)));
    }
}
