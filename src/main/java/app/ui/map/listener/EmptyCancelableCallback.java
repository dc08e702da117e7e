/*
 * Camera-move callback for the map that ignores both finish and cancel.
 */
package app.ui.map.listener;

import com.amap.api.maps.AMap;

/**
 * 高德镜头移动的回调
 *
 */
public final class EmptyCancelableCallback implements AMap.CancelableCallback {

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }
}
