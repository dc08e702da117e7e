/*
 * A youth banner typed to the app's API banner model. It accepts any adapter for that model and
 * passes its setup on to subclasses.
 */
package com.norronor.app.ui.common.banner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

import org.jetbrains.annotations.NotNull;

public class BaseBanner extends Banner<com.norronor.app.api.Banner, BannerAdapter<com.norronor.app.api.Banner, ? extends RecyclerView.ViewHolder>> {
    public BaseBanner(@NotNull Context context, @NotNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBanner(@NotNull Context context, @NotNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Auto-loop is switched off at construction, so the banner does not page on a timer unless
        // a caller turns it back on.
        isAutoLoop(false);
    }
}
