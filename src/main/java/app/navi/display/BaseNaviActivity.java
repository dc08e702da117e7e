/*
 * A screen that runs turn-by-turn navigation in the AMap navi view taken from its delegate's
 * binding. onCreate wires everything in order: the view gets its lifecycle call, this class
 * becomes the listener of both the view and the shared AMapNavi, view options are applied, and
 * navigation starts in GPS or emulator mode according to the isGps extra. The other lifecycle
 * methods pass pause, resume and start on to the view and to speech, and onDestroy undoes the
 * registration. Of the many listener callbacks, only cancel does anything: it closes the screen.
 */
package app.navi.display;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.norronor.app.ui.map.navi.NaviDelegate;

import app.ui.base.PermissionFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * 使用高德导航视图进行导航的界面
 *
 */
public class BaseNaviActivity extends PermissionFragment<NaviDelegate> implements AMapNaviViewListener, AMapNaviListener {

    public final String tag = BaseNaviActivity.class.getName();

    /**
     * Both fields are null until onCreate runs; read them through the getters below, which throw
     * instead of returning null.
     */
    public AMapNaviView mAMapNaviView;
    public AMapNavi mAMapNavi;

    /**
     * Throws if read before onCreate assigns the view. The return after the throw is never
     * reached.
     */
    public final AMapNaviView getAMapNaviView() {
        // The field is read into a local once, so the null check and the return see the same value
        // even though the field is public.
        AMapNaviView aMapNaviView = mAMapNaviView;
        if (aMapNaviView != null) {
            return aMapNaviView;
        }
        // The exception names the field, so a call made too early shows up as an access to
        // mAMapNaviView.
        Intrinsics.throwUninitializedPropertyAccessException("mAMapNaviView");
        return null;
    }

    /**
     * Rejects null with a NullPointerException, so once onCreate has run the field holds a real
     * view.
     */
    private void setAMapNaviView(AMapNaviView aMapNaviView) {
        Intrinsics.checkNotNullParameter(aMapNaviView, "<set-?>");
        this.mAMapNaviView = aMapNaviView;
    }

    /**
     * Throws if read before onCreate assigns the navigator. The return after the throw is never
     * reached.
     */
    public final AMapNavi getAMapNavi() {
        AMapNavi aMapNavi = mAMapNavi;
        if (aMapNavi != null) {
            return aMapNavi;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAMapNavi");
        return null;
    }

    /**
     * Same null rule as setAMapNaviView.
     */
    private void setAMapNavi(AMapNavi aMapNavi) {
        Intrinsics.checkNotNullParameter(aMapNavi, "<set-?>");
        this.mAMapNavi = aMapNavi;
    }

    /**
     * Must match the type argument given to PermissionFragment.
     */
    @Override
    public Class<NaviDelegate> getDelegateClass() {
        return NaviDelegate.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view comes from the delegate's binding, so the layout must contain a naviView.
        AMapNaviView aMapNaviView = getViewDelegate().getViewBinding().naviView;
        // Throws NullPointerException if the binding has no naviView, naming that expression.
        Intrinsics.checkNotNullExpressionValue(aMapNaviView, "viewDelegate.viewBinding.naviView");
        setAMapNaviView(aMapNaviView);
        // The navi view must get onCreate with the saved state before its listener and options are
        // set below.
        getAMapNaviView().onCreate(savedInstanceState);
        getAMapNaviView().setAMapNaviViewListener(this);
        // AMapNavi is a shared instance obtained from the application context. That is why
        // onDestroy must remove the listener added here.
        AMapNavi aMapNavi = AMapNavi.getInstance(getApplicationContext());
        Intrinsics.checkNotNullExpressionValue(aMapNavi, "getInstance(applicationContext)");
        setAMapNavi(aMapNavi);
        // From here on, callbacks from the shared navigator reach this screen until onDestroy
        // removes it.
        getAMapNavi().addAMapNaviListener(this);
        // Voice is enabled before navigation starts, and onStart starts speech again each time the
        // screen returns.
        getAMapNavi().setUseInnerVoice(true, true);

        // Options are read from the view, adjusted, then written back in one call. Tilt 0 keeps
        // the map flat, and the car lock returns 3000 ms after the user moves the map.
        AMapNaviViewOptions options = getAMapNaviView().getViewOptions();
        options.setTilt(0);
        options.setAutoLockCar(true);
        options.setLockMapDelayed(3000);
        options.setLayoutVisible(true);
        options.setAfterRouteAutoGray(true);
        options.setMapStyle(MapStyle.AUTO, "");
        // Until this call, the option changes above exist only on the local object.
        getAMapNaviView().setViewOptions(options);
        // The emulator speed matters only when navigation runs in EMULATOR mode.
        getAMapNavi().setEmulatorNaviSpeed(100);
        // Without the isGps extra, navigation is simulated rather than following real positions.
        boolean gpsNavi = getIntent().getBooleanExtra("isGps", false);
        getAMapNavi().startNavi(gpsNavi ? NaviType.GPS : NaviType.EMULATOR);
    }

    @Override
    public void onDestroy() {
        // The view is destroyed and navigation and speech are stopped before the listener is
        // detached and the base class tears down. Because the navigator is shared, skipping the
        // removal would keep this screen receiving callbacks.
        getAMapNaviView().onDestroy();
        getAMapNavi().stopNavi();
        getAMapNavi().stopSpeak();
        getAMapNavi().removeAMapNaviListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The navi view pauses after the base class does; onResume below resumes it in the same
        // order.
        getAMapNaviView().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getAMapNaviView().onResume();
    }

    @Override
    public void onStart() {
        // Speech restarts on every start but is only stopped in onDestroy.
        super.onStart();
        getAMapNavi().startSpeak();
    }

    //-------------------------------------------------------回调------------------
    @Override
    public boolean onNaviBackClick() {
        // Returns false, so the back click is not marked as handled here.
        return false;
    }

    @Override
    public void onNaviCancel() {
        // Closes the screen only; stopping navigation and speech is left to onDestroy.
        finish();
    }

    /**
     * The remaining callbacks are required by the two listener interfaces and do nothing here.
     */
    @Override
    public void onNaviSetting() {
    }

    @Override
    public void onNaviMapMode(int i) {
    }

    @Override
    public void onNaviTurnClick() {
    }

    @Override
    public void onNextRoadClick() {
    }

    @Override
    public void onScanViewButtonClick() {
    }

    /**
     * Locking and unlocking of the map around the car is left to the options set in onCreate.
     */
    @Override
    public void onLockMap(boolean b) {
    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onMapTypeChanged(int i) {
    }

    @Override
    public void onNaviViewShowMode(int i) {
    }

    @Override
    public void onInitNaviFailure() {
    }

    /**
     * startNavi is called directly from onCreate, so a successful init needs no work here.
     */
    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int i) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {
    }

    /**
     * Both spoken-text overloads are ignored; this screen does not use the guidance text.
     */
    @Override
    public void onGetNavigationText(int i, String s) {
    }

    @Override
    public void onGetNavigationText(String s) {
    }

    /**
     * The screen stays open when simulated navigation ends or the destination is reached; only the
     * view's cancel action closes it.
     */
    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteFailure(int i) {
    }

    /**
     * No route calculation is started in this class; both route-result overloads are empty.
     */
    @Override
    public void onCalculateRouteSuccess(int[] ints) {
    }

    @Override
    public void notifyParallelRoad(int i) {
    }

    /**
     * The listener requires both the single and the array form of the traffic facility update.
     */
    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
    }

    @Override
    public void onArrivedWayPoint(int i) {
    }

    @Override
    public void onGpsOpenStatus(boolean b) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
    }

    @Override
    public void onGpsSignalWeak(boolean b) {
    }

    @Override
    public void onPlayRing(int i) {
    }


    @Override
    public void hideCross() {
    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

}
