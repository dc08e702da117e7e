/*
 * A youth banner holding DeviceInfo items through a DeviceBannerAdapter, with timed page cycling
 * switched off at construction.
 */
package com.norronor.app.ui.home.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;
import app.ui.home.banner.DeviceBannerAdapter;
import com.norronor.app.api.DeviceInfo;

import org.jetbrains.annotations.NotNull;

public class DeviceBanner extends Banner<DeviceInfo, DeviceBannerAdapter> {

    public DeviceBanner(@NotNull Context context, @NotNull AttributeSet attrs) {
        // Passes defStyleAttr 0, so both constructors end in the same setup.
        this(context, attrs, 0);
    }

    public DeviceBanner(@NotNull Context context, @NotNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isAutoLoop(false);
    }
}
