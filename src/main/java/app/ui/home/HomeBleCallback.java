/*
 * Drives the Bluetooth scan on the home screen. A loading dialog shows when the scan starts. The
 * first device whose name starts with SmartBT- or SmartVA- stops the scan and is wired to the
 * communication service. When the scan ends, an error tip shows if nothing was wired. The
 * fragment's bleDeviceFound flag carries the result from onScanning to onScanFinished.
 */
package app.ui.home;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import app.ui.swipe.StringUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.plassen.app.R;
import com.norronor.app.ui.home.HomeFragment;
import com.norronor.comunication.wifi.CommunicationService;

import app.bluetooth.BluetoothConnector;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public final class HomeBleCallback extends BleScanCallback {

    public final HomeFragment fragment;

    public HomeBleCallback(HomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * An empty or non-empty result list is handled the same way; only the bleDeviceFound flag
     * decides whether the error toast shows.
     */
    @Override
    public void onScanFinished(List<BleDevice> results) {
        if (!fragment.getBleDeviceFound()) {
            fragment.delegate.cancelLoading();
            fragment.delegate.showToast(fragment.getString(R.string.home_search_ble_err_device_tips));
        }
        // Reset whatever the outcome, so the next scan starts with no device found.
        this.fragment.setBleDeviceFound(false);
    }

    @Override
    public void onScanStarted(boolean success) {
        fragment.delegate.showLoadingWithFlag(fragment.getString(R.string.home_search_device_tips), false);
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public void onScanning(BleDevice bleDevice) {
        BluetoothDevice device;
        if (bleDevice != null && (device = bleDevice.getDevice()) != null) {
            if (!StringUtils.isBlank(device.getName())) {
                String name = device.getName();
                Intrinsics.checkNotNullExpressionValue(name, "it.name");
                boolean isTargetDevice;
                // The prefix match is case-sensitive, so a name such as smartbt-01 is skipped;
                // devices with null or blank names never reach this check.
                if (StringsKt.startsWith(name, "SmartBT-", false)) {
                    isTargetDevice= true;
                }
                else {
                    if (StringsKt.startsWith(name, "SmartVA-", false)) {
                        isTargetDevice= true;
                    }
                    else {
                        isTargetDevice= false;
                    }
                }
                if (isTargetDevice ) {
                    // Stop scanning once a matching device is found
                    BleManager.getInstance().cancelScan();
                    CommunicationService communicationService = fragment.getCommunicationService();
                    // With no communication service, nothing connects and bleDeviceFound stays
                    // false, so the scan end cancels the loading and shows the tip.
                    if (communicationService != null) {
                        // Marks the scan as successful, so onScanFinished skips both the loading
                        // cancel and the tip, and the loading stays up while the connection
                        // proceeds.
                        fragment.setBleDeviceFound(true);
                        BleConnectListener connectCallback=new BleConnectListener(fragment);
                        (communicationService.btConnection = new BluetoothConnector(communicationService, connectCallback)).dataListener = (data, length) -> {
                            communicationService.receiveBle(data, length);
                        };
                    }
                }
            }
        }
    }
}
