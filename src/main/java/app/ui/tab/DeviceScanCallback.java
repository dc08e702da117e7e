/*
 * Filters Bluetooth scan results and feeds them into the activity's device dialog, and turns that
 * dialog's scan icon on when scanning starts and off when it finishes. A scanned device is passed
 * on only when it has a non-blank name with one of two prefixes and the dialog exists and is
 * showing. The start and finish callbacks need only the dialog to exist.
 */
package app.ui.tab;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.norronor.app.ui.tab.MainTabActivity;

import app.user.bluetooth.BluetoothDialog;
import app.ui.swipe.StringUtils;

import kotlin.text.StringsKt;

import java.util.List;

public final class DeviceScanCallback extends BleScanCallback
{
    public final MainTabActivity activity;

    @Override
    @SuppressLint("MissingPermission")
    public void onScanning(BleDevice bleDevice) {

        if (bleDevice == null) return;

        BluetoothDevice device = bleDevice.getDevice();

        if (device == null) return;

        // Devices without a name are dropped before the prefix test, so startsWith never sees a
        // null or blank name.
        if (StringUtils.isBlank(device.getName())) return;

        // only devices named SmartBT-... or SmartVA-... are listed
        if (!StringsKt.startsWith(device.getName(), "SmartBT-", false) && !StringsKt.startsWith(device.getName(), "SmartVA-", false)) return;

        // Results that arrive while the dialog is missing or hidden are discarded, not queued.
        if (activity.bluetoothDialog != null && activity.bluetoothDialog.isVisible()) {

            BluetoothDialog bluetoothDialog = activity.bluetoothDialog;

            if (bluetoothDialog != null) {

                bluetoothDialog.addDevice(bleDevice);
            }
        }
    }

    @Override
    public void onScanStarted(boolean success)
    {
        BluetoothDialog dialog = activity.bluetoothDialog;

        if (dialog != null) {

            dialog.setScanIconVisible(true);
        }
    }

    @Override
    public void onScanFinished(List<BleDevice> devices)
    {
        BluetoothDialog dialog = activity.bluetoothDialog;

        if (dialog != null) {

            dialog.setScanIconVisible(false);
        }
    }

    public DeviceScanCallback(MainTabActivity activity) {
        this.activity = activity;
    }
}
