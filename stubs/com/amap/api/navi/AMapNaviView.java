// Stand-in for the map SDK (no native code, no network): the navigation view. It draws no map; while
// created it shows the navigator's current instruction as text, and an exit control. Exiting, or
// arriving at the destination, ends the guidance the way the SDK's view does: its listener hears
// onNaviCancel.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AMapNaviView extends FrameLayout {
    private final TextView infoText;
    private AMapNaviViewOptions options = new AMapNaviViewOptions();
    private AMapNaviViewListener listener;
    private AMapNavi navi;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoText = new TextView(context);
        infoText.setTextColor(Color.BLACK);
        infoText.setBackgroundColor(Color.WHITE);
        addView(infoText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView exitText = new TextView(context);
        exitText.setText("退出导航");
        exitText.setTextColor(Color.WHITE);
        exitText.setBackgroundColor(Color.RED);
        exitText.setOnClickListener(v -> cancel());
        addView(exitText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM | android.view.Gravity.END));
    }

    /** The exit control, and the end of the route: the listener hears onNaviCancel. */
    void cancel() {
        if (listener != null) listener.onNaviCancel();
    }

    public void onCreate(Bundle savedInstanceState) {
        navi = AMapNavi.getInstance(getContext());
        navi.views.add(this);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (navi != null) navi.views.remove(this);
        navi = null;
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public AMapNaviViewOptions getViewOptions() {
        return options;
    }

    /** The instruction text shows only while the options' layout is visible. */
    public void setViewOptions(AMapNaviViewOptions options) {
        // Only the layout switch takes effect; tilt, car lock, map style and the other options
        // change nothing here, unlike the SDK's view.
        this.options = options;
        infoText.setVisibility(options.isLayoutVisible() ? View.VISIBLE : View.GONE);
    }

    void show(String text) {
        infoText.setText(text);
    }
}
