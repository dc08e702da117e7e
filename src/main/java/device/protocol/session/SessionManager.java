/*
 * Holds the BLE and Wi-Fi configs and the open connections in one eagerly created, process-wide
 * instance. The fields are volatile, so a write is seen by other threads, but a read followed by a
 * write is not atomic.
 */
package device.protocol.session;

import app.bluetooth.BluetoothConnector;
import app.wifi.WifiSocketClient;

import com.norronor.bean.BleConfig;
import com.norronor.bean.WifiConfig;

/**
 * The device link of the process: the configs the links connect with and the links themselves.
 * current is the BLE device (ssid = MAC address, pass = pairing PIN); hotspotInfo the device's
 * Wi-Fi hotspot (ssid, pass, bssid, ip).
 */
public final class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public volatile BleConfig current;
    public volatile WifiConfig hotspotInfo;
    public volatile WifiSocketClient wifiConnection;
    public volatile BluetoothConnector btConnection;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return instance;
    }
}
