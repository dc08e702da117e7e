// Stand-in for FastBle's scan callback (com.clj.fastble:FastBleLib, not served by the registries).
// BleManager calls it on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    /** The scan started, or could not start (Bluetooth off, no scanner). */
    public abstract void onScanStarted(boolean success);

    /** A device seen for the first time in this scan. */
    public abstract void onScanning(BleDevice bleDevice);

    /** The scan ended (timeout or cancelScan) with every device it saw. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
