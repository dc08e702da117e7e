/*
 * Ties a DeviceBanner and its adapter to a lifecycle owner and reports which device is showing.
 * onCreate attaches the adapter and a page listener. onResume restarts the banner and reports the
 * current page again, onPause stops it, and onDestroy releases it. Page selections from swiping
 * and from resume both go through notifySelected to the optional onItemSelected callback, which
 * receives the index and its DeviceInfo. The adapter is attached only when the owner's onCreate
 * fires, so the facade must be observed before that.
 */
package com.norronor.app.ui.home.banner;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.youth.banner.listener.OnPageChangeListener;
import com.norronor.app.api.DeviceInfo;
import app.ui.home.banner.DeviceBannerAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class DeviceBannerFacade implements DefaultLifecycleObserver {
    @NotNull
    public final DeviceBanner banner;
    @NotNull
    public final DeviceBannerAdapter adapter;
    public List<DeviceInfo> devices;
    /**
     * While this is null, selections are dropped without error.
     */
    @Nullable
    public Function2<? super Integer, ? super DeviceInfo, Unit> onItemSelected;

    /**
     * @see androidx.lifecycle.DefaultLifecycleObserver
     */
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        banner.setAdapter(adapter);
        this.banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                notifySelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        banner.destroy();
    }


    /**
     * @see androidx.lifecycle.DefaultLifecycleObserver
     */
    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        banner.isAutoLoop(false);
        banner.stop();
    }

    /**
     * @see androidx.lifecycle.DefaultLifecycleObserver
     */
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        banner.isAutoLoop(false);
        this.banner.start();
        // getRealPosition maps the banner's current item to a data index. A result of -1 is
        // skipped, so no callback fires when no valid page is showing.
        int index = this.adapter.getRealPosition(this.banner.getCurrentItem());
        if (index != -1) {
            this.notifySelected(index);
        }
    }

    public final void notifySelected(int index) {
        // With zero items, neither getData nor the callback is reached. For example, resuming with
        // an empty device list reports nothing.
        if (this.adapter.getRealCount() > 0) {
            DeviceInfo item = this.adapter.getData(index);
            if (this.onItemSelected != null) {
                this.onItemSelected.invoke(index, item);
            }
        }
    }

    public final int getCount() {
        return this.adapter.getRealCount();
    }

    public DeviceBannerFacade(
            @NotNull DeviceBanner banner,
            @NotNull DeviceBannerAdapter bannerAdapter) {
        super();
        this.banner = banner;
        this.adapter = bannerAdapter;
    }
}
