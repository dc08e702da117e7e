// Stand-in for the connected device's BLE side: the GATT table the app looks for (service FEE0,
// characteristic FEE4 to write to and be notified on, with its 0x2902 descriptor) and a callback
// that sits between the Bluetooth stack and the app's own BluetoothGattCallback. What the app
// writes goes to a DeviceStandIn; its replies come back as notifications of at most MTU - 3 bytes
// once the app has turned notifications on. The test or start that plays the Bluetooth stack
// installs it on the GATT connection it creates (e.g. Robolectric's ShadowBluetoothGatt).
package stand.device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.Arrays;
import java.util.UUID;

public class DeviceGattPeer extends BluetoothGattCallback {
    public static final UUID SERVICE = UUID.fromString("0000FEE0-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARACTERISTIC = UUID.fromString("0000FEE4-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final DeviceStandIn device;
    private final BluetoothGattCallback app;
    private volatile int mtu = 23;
    private volatile boolean notifying;

    public DeviceGattPeer(DeviceStandIn device, BluetoothGattCallback app) {
        this.device = device;
        this.app = app;
    }

    /** A fresh copy of the device's GATT service. */
    public static BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE | BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        service.addCharacteristic(characteristic);
        return service;
    }

    public boolean isNotifying() {
        return notifying;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        app.onCharacteristicWrite(gatt, characteristic, status);
        if (!CHARACTERISTIC.equals(characteristic.getUuid())) {
            return;
        }
        byte[] written = characteristic.getValue();
        for (byte[] reply : device.receive(Arrays.copyOf(written, written.length))) {
            if (!notifying) {
                continue;
            }
            for (byte[] piece : DeviceStandIn.split(reply, mtu - 3)) {
                characteristic.setValue(piece);
                // Each reply piece reaches the app synchronously, nested inside the app's own
                // write callback on the same thread, whereas Android delivers every notification
                // as a separate onCharacteristicChanged call from its Bluetooth callback thread.
                app.onCharacteristicChanged(gatt, characteristic);
            }
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (CLIENT_CONFIG.equals(descriptor.getUuid())) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        }
        app.onDescriptorWrite(gatt, descriptor, status);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.mtu = mtu;
        }
        app.onMtuChanged(gatt, mtu, status);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) {
            notifying = false;
            device.linkClosed();
        }
        app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        app.onPhyUpdate(gatt, txPhy, rxPhy, status);
    }
}
