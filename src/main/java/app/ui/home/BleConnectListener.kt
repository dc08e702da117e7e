/*
 * Turns link callbacks into home-screen updates for the Bluetooth side. Each result callback posts
 * to the activity's UI thread and calls a companion function that takes the fragment as a
 * parameter. A successful link hides the loading indicator and sets the flag in both the delegate
 * and the shared BleLinkState. It then records the device in a JSON list held by ConfigStore and
 * starts the device session at most once. A failed link shows a toast and tears the link down,
 * while a dropped link only clears the flags and resyncs sessionStarted.
 */
package app.ui.home

import com.google.gson.Gson
import com.plassen.app.R
import app.keyword.state.BleLinkState
import com.norronor.app.ui.home.HomeDelegate
import com.norronor.app.ui.home.HomeFragment
import device.protocol.session.SessionManager
import com.norronor.bean.BleConfig
import app.link.BleConnectCallback
import app.prefs.BleConfigToken
import app.prefs.ConfigStore

/**
 * 蓝牙连接监听
 */
class BleConnectListener(val fragment: HomeFragment) : BleConnectCallback() {

    companion object {
        /**
         * Reached only through onConnectFailed on the UI thread; it clears both connected flags
         * before asking the fragment to disconnect.
         */
        private fun onBleConnectFailed(fragment: HomeFragment) {
            fragment.delegate.cancelLoading()
            fragment.delegate.showToast(fragment.getString(R.string.home_connect_ble_err_device_tips));
            fragment.delegate.setBleConnected(false)
            BleLinkState.instance.update(false)
            fragment.disconnectBle()
        }

        private fun onBleConnected(fragment: HomeFragment) {
            fragment.delegate.cancelLoading()
            fragment.delegate.setBleConnected(true)
            BleLinkState.instance.update(true)

            // Nothing is saved unless both the fragment's deviceCode and the session's current
            // device are non-null, but the session check further down still runs either way.
            val deviceCode = fragment.deviceCode
            // Saves the MAC address and PIN this link was made with.
            val device = SessionManager.getInstance().current
            if (deviceCode != null && device != null) {
                val config = BleConfig(
                    deviceCode, device.ssid, device.pass
                );

                val manager = ConfigStore.instance
                val savedJson = ConfigStore.sharedPreferences?.getString("key_ble_config_list", "")
                val bleConfigList: ArrayList<BleConfig>
                // A missing preferences object or an empty string starts a new list. A stored
                // entry with the same deviceCode is kept, not replaced, so its saved address and
                // PIN are never updated.
                if (!savedJson.isNullOrEmpty()) {
                    // The token's type tells Gson to build a list of BleConfig elements from the
                    // stored JSON.
                    bleConfigList = Gson().fromJson<ArrayList<BleConfig>>(savedJson, BleConfigToken().type)
                    // Only add the device when it is not stored yet
                    if (bleConfigList.none { it.deviceCode == config.deviceCode }) {
                        bleConfigList.add(config)
                    }
                } else {
                    bleConfigList = ArrayList()
                    bleConfigList.add(config)
                }

                // The full list is written back on every connect, even when the device was already
                // present and nothing changed.
                val json = Gson().toJson(bleConfigList)
                manager.putString("key_ble_config_list", json)
            }

            // A session that is still running is not started a second time when the link comes
            // back.
            if (!fragment.sessionStarted) {
                fragment.onDeviceSessionStart()
            }
        }

        private fun onBleDisconnected(fragment: HomeFragment) {
            fragment.delegate.setBleConnected(false)
            BleLinkState.instance.update(false)
            // sessionStarted stays true only while the communication service reports a connection;
            // a null service counts as false, so the next connect starts the session again.
            fragment.sessionStarted = fragment.communicationService?.isConnected ?: false
        }
    }

    override fun onConnected() {
        // requireActivity throws if the fragment is no longer attached when the callback arrives.
        fragment.requireActivity().runOnUiThread {
            onBleConnected(fragment)
        }
    }

    override fun onDisconnected() {
        fragment.requireActivity().runOnUiThread {
            onBleDisconnected(fragment)
        }
    }

    override fun onConnectFailed() {
        fragment.requireActivity().runOnUiThread {
            onBleConnectFailed(fragment)
        }
    }

    override fun onConnecting() {
        // This callback runs on the calling thread and does not post to the UI thread; it marks
        // the pending Bluetooth action as Disconnected before the outcome is known.
        fragment.delegate.showLoadingWithFlag(fragment.getString(R.string.home_connecting_device_tips), false)
        fragment.pendingBluetoothAction = HomeDelegate.DeviceState.Disconnected
    }
}
