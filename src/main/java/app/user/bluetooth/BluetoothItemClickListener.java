/*
 * Forwards presses on the Bluetooth device list to the dialog's onDeviceSelected callback, passing
 * the device at the pressed position in the dialog's adapter.
 */
package app.user.bluetooth;

import android.view.View;

import com.clj.fastble.data.BleDevice;

import app.ui.recycler.DefaultItemPressHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BluetoothItemClickListener extends DefaultItemPressHelper {
    public final BluetoothDialog dialog;

    public BluetoothItemClickListener(BluetoothDialog bluetoothDialog) {
        this.dialog = bluetoothDialog;
    }

    @Override
    public void onItemPressed(View v, int position) {
        // The callback is read at press time, so one set after this listener is attached still
        // applies. While it is null, the adapter is not queried.
        Function1<? super BleDevice, Unit> onDeviceSelected = this.dialog.onDeviceSelected;
        if (onDeviceSelected != null) {
            BleDevice item = this.dialog.viewDelegate.getBluetoothAdapter().getItem(position);
            Intrinsics.checkNotNullExpressionValue(item,
                    "viewDelegate.bluetoothAdapter.getItem(position)");
            onDeviceSelected.invoke(item);
        }
    }
}
