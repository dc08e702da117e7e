/*
 * Implements the create, resume, pause and destroy callbacks of a lifecycle observer for a banner.
 * onStart and onStop keep the interface's empty defaults.
 */
package com.norronor.app.ui.common.banner;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class BannerFacade implements DefaultLifecycleObserver {

    // Every lifecycle callback fails with a NullPointerException.
    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // This compiles because null is assignable to Throwable.
        throw null;
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        throw null;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        throw null;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        throw null;
    }
}
