// Stand-in for FastBle's BleManager (com.clj.fastble:FastBleLib, not served by the registries):
// the members the app calls, scanning on android.bluetooth's BluetoothLeScanner. The app makes
// its GATT connections with android.bluetooth itself, not through this manager.
package com.clj.fastble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    /** A scan ends by itself after this long, as FastBle's default. */
    public static final long SCAN_TIMEOUT_MS = 10000;

    private static final BleManager instance = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BleScanCallback scanCallback;
    private List<BleDevice> found;
    private BluetoothLeScanner scanner;
    private final Runnable timeout = this::cancelScan;

    private final ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                    result.getScanRecord() == null ? null : result.getScanRecord().getBytes(), result.getTimestampNanos());
            handler.post(() -> found(device));
        }

        @Override
        public void onScanFailed(int errorCode) {
            handler.post(BleManager.this::cancelScan);
        }
    };

    public static BleManager getInstance() {
        return instance;
    }

    /** Scans for BLE devices until cancelScan or SCAN_TIMEOUT_MS; an earlier scan is ended first. */
    @SuppressLint("MissingPermission")
    public synchronized void scan(BleScanCallback callback) {
        cancelScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner leScanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (leScanner == null) {
            handler.post(() -> callback.onScanStarted(false));
            return;
        }
        scanCallback = callback;
        found = new ArrayList<>();
        scanner = leScanner;
        handler.post(() -> callback.onScanStarted(true));
        leScanner.startScan(leCallback);
        handler.postDelayed(timeout, SCAN_TIMEOUT_MS);
    }

    private synchronized void found(BleDevice device) {
        if (scanCallback == null || device.getDevice() == null) {
            return;
        }
        for (BleDevice d : found) {
            if (d.getMac().equals(device.getMac())) {
                return;
            }
        }
        found.add(device);
        scanCallback.onScanning(device);
    }

    /** Ends the running scan, if any; its callback hears onScanFinished. */
    @SuppressLint("MissingPermission")
    public synchronized void cancelScan() {
        handler.removeCallbacks(timeout);
        BleScanCallback callback = scanCallback;
        if (callback == null) {
            return;
        }
        scanCallback = null;
        try {
            scanner.stopScan(leCallback);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        List<BleDevice> results = found;
        handler.post(() -> callback.onScanFinished(results));
    }

    /** Devices connected through this manager: the app connects with android.bluetooth, so none. */
    public List<BleDevice> getAllConnectedDevice() {
        return new ArrayList<>();
    }

    /**
     * In this stub destroy only ends a running scan, whereas FastBle's destroy also releases the
     * devices it connected.
     */
    public void destroy() {
        cancelScan();
    }
}
