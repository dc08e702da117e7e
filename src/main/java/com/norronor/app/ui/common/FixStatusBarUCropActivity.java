/*
 * Restyles the system status bar on the uCrop cropping screen once the screen is built. The
 * toolbar is kept clear of a translucent status bar, the bar is tinted with a resource color, and
 * dark status icons are requested.
 */
package com.norronor.app.ui.common;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.plassen.app.R;
import com.yalantis.ucrop.UCropActivity;

import com.jaeger.library.StatusBarUtil;

public final class FixStatusBarUCropActivity extends UCropActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The toolbar looked up below exists only after the parent has set the cropping layout, so
        // this call must come first.
        super.onCreate(savedInstanceState);
        //  设置标题栏 View 的 margin
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.toolbar));
        //  设置状态栏颜色
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.c_ffffff), 0);
        //  设置深色状态栏字体
        StatusBarUtil.setLightMode(this);
    }
}
