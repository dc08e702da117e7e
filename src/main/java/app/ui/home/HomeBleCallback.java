package app.ui.home;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import app.ui.swipe.StringUtils;

import com.clj.fastble.data.BleDevice;
import com.plassen.app.R;
import com.norronor.app.ui.home.HomeFragment;
import com.norronor.comunication.wifi.CommunicationService;

import app.bluetooth.BluetoothConnector;

import g.d.a.c.h_2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class HomeBleCallback extends h_2 {

    public final HomeFragment fragment;

    public HomeBleCallback(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * An empty or non-empty result list is handled the same way; only the bleConnected flag
     * decides whether the error toast shows.
     */
    @Override
    public void c(List<BleDevice> results) {
        HomeFragment fragment =this.fragment;
        if ( !(fragment).bleConnected ) {
            fragment.viewCache.cancelLoading();
            fragment.viewCache.showToast(fragment.getString(R.string.home_search_ble_err_device_tips));
        }
        // Always reset afterwards, so the next run starts as not connected.
        this.fragment.bleConnected=false;
    }

    @Override
    public void b(boolean success) {
        HomeFragment fragment =this.fragment;
        fragment.viewCache.showLoadingWithFlag(fragment.getString(R.string.home_search_device_tips), false);
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public void a(BleDevice bleDevice) {
        BluetoothDevice device;
        // A null device or a device with a blank name is ignored.
        if (bleDevice != null && (device = bleDevice.getDevice()) != null) {
            HomeFragment fragment =this.fragment;
            if (!StringUtils.isBlank(device.getName())) {
                String name = device.getName();
                Intrinsics.checkNotNullExpressionValue(name, "it.name");
                boolean isTargetDevice;
                // A device counts as a target only when its name matches "SmartBT-" or "SmartVA-".
                if (j.v.h_2.q(name, "SmartBT-", false, 2)) {
                    isTargetDevice= true;
                }
                else {
                    String name2 = device.getName();
                    Intrinsics.checkNotNullExpressionValue(name2, "it.name");
                    if (j.v.h_2.q(name2, "SmartVA-", false, 2)) {
                        isTargetDevice= true;
                    }
                    else {
                        isTargetDevice= false;
                    }
                }
                if (isTargetDevice ) {
                    (fragment).bleConnected=true;
                    // Stop scanning once a matching device is found
                    g.d.a.e.f_2.b.a.a();
                    CommunicationService communicationService = fragment.communicationService;
                    // With no communication service, nothing connects, yet bleConnected stays
                    // true.
                    if (communicationService != null) {
                        BleConnectListener connectCallback=new BleConnectListener(fragment);
                        (communicationService.btConnection = new BluetoothConnector(communicationService, connectCallback)).dataListener = (data, length) -> {
                            CommunicationService communicationService2 = communicationService;
                            communicationService2.receiveBle(data, length);
                            return;
                        };
                    }
                }
            }
        }
    }
}
