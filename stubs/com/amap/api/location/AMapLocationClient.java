// Stand-in for the map SDK (no native code, no network): the location client. Its fix comes from
// this machine's settings (see AMapLocation) and reaches the listener on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** The first fix is posted at once; without onceLocation another follows every interval until stopLocation. */
    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    /** Stops and lets go of the listener; the client is not used again. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void report() {
        // Each fix rereads the settings, so changing the system properties between fixes moves the
        // reported position; the SDK locates the device instead.
        if (!option.isOnceLocation()) handler.postDelayed(report, Math.max(1000, option.getInterval()));
        if (listener != null) listener.onLocationChanged(AMapLocation.fromSettings(option.isNeedAddress()));
    }
}
