/*
 * Connects to one Bluetooth LE device whose address comes from the current SessionManager session,
 * and bonds with it first when it is not yet among the adapter's bonded LE devices. The
 * constructor starts bonding and a Timer that calls connect every 10 s. connect opens a GATT link
 * and then polls connectionState, which the GATT callback moves to connected only after the MTU
 * request and service discovery both succeed. Once the characteristic is found, notifications are
 * switched on, incoming values go to dataListener, and write sends bytes without response. A
 * disconnect, the adapter turning off or a failed attempt puts connectionState back to
 * disconnected, so a later connect can run.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.link.BleConnectCallback;
import device.protocol.reflect.ReflectHelper;
import device.protocol.session.SessionManager;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BluetoothConnector {
    /** The device's service and its notify/write characteristic, as BLENotifyService names them. */
    public static final String SERVICE_UUID = "0000FEE0-0000-1000-8000-00805f9b34fb";
    /**
     * connect looks this characteristic up twice: once to enable notifications and once as the
     * target of write.
     */
    public static final String CHARACTERISTIC_UUID = "0000FEE4-0000-1000-8000-00805f9b34fb";
    /** Client characteristic configuration descriptor, which turns notifications on. */
    public static final String CLIENT_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    public Context context;
    public BluetoothAdapter adapter;
    public BleConnectCallback callback;

    public String address;

    public BluetoothGatt gatt = null;
    /**
     * Negotiated MTU, set from onMtuChanged and put back to 20 before each connect attempt.
     */
    public int mtu = 20;
    /**
     * Set by a disconnect or by the adapter turning off, and read by the polling loop in connect
     * to end an attempt early; connect clears it when it starts.
     */
    public boolean stopped;
    /**
     * Starts at 0, which equals BluetoothProfile.STATE_DISCONNECTED, so the first connect can run;
     * connect starts only from that state.
     */
    public int connectionState = 0;
    /**
     * Poll budget of the connect loop, one try per second; connect and a new link both reset it to
     * 10.
     */
    public int retryCount = 10;
    public BluetoothDevice device;
    public BluetoothGattService service;
    public BluetoothGattCharacteristic characteristic;
    /**
     * Remaining bond retries; starting at 5, bonding is tried six times in all before
     * onConnectFailed, and then the count is reset.
     */
    public int bondRetries = 5;

    /**
     * Runs reconnectTask on its own thread, so connect is also reached from this thread, besides
     * bondDevice's worker thread and the GATT callback.
     */
    public Timer timer = new Timer();
    public boolean destroyed = false;
    /**
     * Receives each notified value; it may be null, and then values are dropped.
     */
    public DataListener dataListener;

    @SuppressLint("MissingPermission")
    public BluetoothConnector(Context context, BleConnectCallback callback) {
        this.context = context;
        this.callback = callback;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = manager.getAdapter();

        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(bluetoothStateReceiver, intentFilter);

        // Without a current session there is no address to look for, so neither bonding nor the
        // reconnect timer starts.
        if (SessionManager.getInstance().current==null){
            return;
        }

        callback.onConnectStart();

        this.address = findPairedAddress();

        bondDevice();

        if (!adapter.isEnabled()) {
            adapter.enable();
        }

        // The first run is immediate; connect returns at once while address is still empty, so
        // ticks only take effect once bonding has set it.
        timer.schedule(reconnectTask, 0, 10000);
    }

    @SuppressLint("MissingPermission")
    public String findPairedAddress() {
        Set<BluetoothDevice> pairedSet = new HashSet<>();
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();

        if (bondedDevices != null && bondedDevices.size() > 0) {
            pairedSet.addAll(bondedDevices);
        }

        Set<BluetoothDevice> devices = new HashSet<>();
        for (BluetoothDevice bluetoothDevice : pairedSet) {
            // Devices of type DEVICE_TYPE_DUAL or classic are skipped; only DEVICE_TYPE_LE counts.
            if (bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                devices.add(bluetoothDevice);
            }
        }

        if (devices.size() > 0) {
            for (BluetoothDevice device : devices) {
                if (SessionManager.getInstance().current == null) {
                    continue;
                }
                if (device.getAddress().equals(SessionManager.getInstance().current.getSsid())) {
                    return device.getAddress();
                }
            }
        }
        return null;
    }


    /**
     * Works only while address is unknown: it asks the system to bond with the session's address
     * and then checks the bonded list. On success it stores the address and starts connect;
     * otherwise it tries again after 8 s until bondRetries runs out.
     */
    public final void bondDevice() {
        if (this.address == null) {
            if (SessionManager.getInstance().current != null) {
                SessionManager.getInstance().current.getSsid();
            }
            BluetoothDevice bluetoothDevice = null;
            try {
                if (SessionManager.getInstance().current != null) {
                    String macAddress = SessionManager.getInstance().current.getSsid();
                    String pin = SessionManager.getInstance().current.getPass();
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    bluetoothAdapter.cancelDiscovery();
                    if (!bluetoothAdapter.isEnabled()) {
                        bluetoothAdapter.enable();
                    }
                    BluetoothAdapter.checkBluetoothAddress(macAddress);
                    // getRemoteDevice throws IllegalArgumentException for a malformed address; the
                    // catch below turns that into a failed attempt.
                    BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(macAddress);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // Before Android 10 the session's getPass value is set as the pairing PIN
                        // through ReflectHelper before bonding.
                        ReflectHelper.setPin(remoteDevice.getClass(), remoteDevice, pin);
                    }
                    Method createBondMethod = remoteDevice.getClass().getMethod("createBond");
                    createBondMethod.invoke(remoteDevice);
                    bluetoothDevice = remoteDevice;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (bluetoothDevice != null) {
                String bondedAddress = findPairedAddress();
                // A bond request does not finish at once, so the device may not be listed yet;
                // that case falls through to the delayed retry.
                if (bondedAddress != null) {
                    this.address = bluetoothDevice.getAddress();
                    SessionManager.getInstance().current.getSsid();
                    // connect() waits up to 10 s for the GATT link, so it runs off the calling (main) thread.
                    new Thread(this::connect).start();
                    return;
                }
            }

            // This is a post-decrement: failures that see 5, 4, 3, 2 and 1 retry, and the sixth
            // failure sees 0 and reports failure.
            if (bondRetries-- == 0) {
                callback.onConnectFailed();
                bondRetries = 5;
                return;
            }

            // Retries run on the main thread through handler.
            handler.postDelayed(this::bondDevice, 8000);
        } else {
            SessionManager.getInstance().current.getSsid();
        }
    }

    @SuppressLint("MissingPermission")
    public BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);

            switch (bluetoothState) {
                // Setting stopped makes a running connect loop break on its next pass. The
                // disconnected state lets the timer connect again once the adapter is back on,
                // because connect returns while the adapter is disabled.
                case BluetoothAdapter.STATE_OFF:
                    stopped = true;
                    if (callback != null) {
                        callback.onConnectFailed();
                    }
                    if (gatt != null) {
                        gatt.disconnect();
                    }
                    connectionState = BluetoothProfile.STATE_DISCONNECTED;
                    break;
                case BluetoothAdapter.STATE_ON:
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
            }
        }
    };

    /**
     * 由 Timer 定时触发 connect，回调运行在 Timer 线程
     */
    public TimerTask reconnectTask = new TimerTask() {
        @Override
        public void run() {
            connect();
        }
    };

    public Handler handler = new Handler(Looper.getMainLooper());

    @SuppressLint("MissingPermission")
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                retryCount = 10;
                // Connected is not reported yet. The chain goes requestMtu, then onMtuChanged
                // starts discovery, then onServicesDiscovered sets connectionState, which the loop
                // in connect waits for.
                gatt.requestMtu(247);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Closes and drops the field's GATT object, not the callback argument, so the next
                // connect starts from a fresh connectGatt.
                BluetoothConnector.this.gatt.close();
                BluetoothConnector.this.gatt = null;
                stopped = true;
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                if (callback != null) {
                    callback.onDisconnected();
                }
                // Reconnects at once. connect is synchronized, so while an attempt is still
                // polling, this call waits until that loop sees stopped and ends.
                connect();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                gatt.getServices().size();
                String.valueOf(gatt.getServices().size());
                // Only a successful discovery marks the link connected; a failed status leaves it
                // connecting until the loop in connect runs out.
                connectionState = BluetoothProfile.STATE_CONNECTED;
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            // If the MTU request fails, discovery never starts and the attempt times out after
            // about 10 s.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothConnector.this.mtu = mtu;
                gatt.discoverServices();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    gatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] response = characteristic.getValue();
            if (dataListener != null) {
                dataListener.onData(response, response.length);
            }
        }
    };

    @SuppressLint("MissingPermission")
    public synchronized void connect() {
        if(destroyed) {
            return;
        }

        if (!adapter.isEnabled()) {
            return;
        }
        // 断开状态才能执行 connect
        if (connectionState != BluetoothProfile.STATE_DISCONNECTED) {
            return;
        }
        if (TextUtils.isEmpty(address)) {
            return;
        }

        // 执行连接之前先 close 一下 gatt
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }

        // 重置一下 mtu
        mtu = 20;
        // 标记为连接中
        connectionState = BluetoothProfile.STATE_CONNECTING;
        stopped = false;
        device = adapter.getRemoteDevice(address);

        // autoConnect false asks for a direct connection instead of waiting for the device to
        // appear.
        gatt = device.connectGatt(this.context, false, gattCallback);

        // Each attempt waits up to 10 s, also after an earlier attempt used its count up.
        retryCount = 10;
        while (retryCount-- > 0) {
            // Checked once a second, so the link, the MTU exchange and discovery get about 10 s in
            // all.
            if (connectionState == BluetoothProfile.STATE_CONNECTED) {
                service = gatt.getService(UUID.fromString(SERVICE_UUID));
                if(service != null) {
                    BluetoothGattCharacteristic notifyCharacteristic = service.getCharacteristic(UUID.fromString(CHARACTERISTIC_UUID));
                    if (notifyCharacteristic != null) {
                        gatt.setCharacteristicNotification(notifyCharacteristic, true);
                        BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(UUID.fromString(CLIENT_CONFIG_UUID));
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        // setCharacteristicNotification only routes callbacks locally; writing
                        // ENABLE_NOTIFICATION_VALUE to the configuration descriptor asks the
                        // device to send them.
                        gatt.writeDescriptor(descriptor);
                    }

                    characteristic = service.getCharacteristic(UUID.fromString(CHARACTERISTIC_UUID));
                    if (characteristic != null) {
                        if(callback != null){
                            callback.onConnected();
                        }
                        return;
                    }
                }
                // Connected but the service or characteristic is missing: after a 1 s pause the
                // attempt counts as failed.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                stopped = true;
                break;
            }
            // Set by a disconnect callback or by the adapter turning off while the loop waits.
            if (stopped) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Every failure path ends here: the link is dropped and the state reset, so a later timer
        // tick can try again.
        if (gatt != null) {
            gatt.disconnect();
        }
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
        if (callback != null) {
            callback.onConnectFailed();
        }
    }

    @SuppressLint("MissingPermission")
    public boolean write(byte[] bytes) {
        if (characteristic != null && connectionState==BluetoothProfile.STATE_CONNECTED) {
            characteristic.setValue(bytes);
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            return gatt.writeCharacteristic(characteristic);
        }
        return false;
    }

    /**
     * Receives notified bytes; length is always data.length.
     */
    public interface DataListener {
        void onData(byte[] data, int length);
    }
}
