/*
 * Reacts to Wi-Fi link events for the home screen, in step with its Bluetooth counterpart.
 * Connect, disconnect and failure callbacks each post to the activity's UI thread before touching
 * the fragment, its delegate or the shared WifiLinkState. On connect, the hotspot from
 * SessionManager is merged by deviceCode into a JSON list stored under one ConfigStore key. The
 * device session is then started if it is not already running. A drop recomputes sessionStarted
 * from the communication service, so the session survives as long as that service stays connected.
 */
package app.ui.home

import com.google.gson.Gson
import com.plassen.app.R
import app.keyword.state.WifiLinkState
import com.norronor.app.ui.home.HomeDelegate
import com.norronor.app.ui.home.HomeFragment
import device.protocol.session.SessionManager
import com.norronor.bean.WifiConfig
import app.link.ConnectionListener
import app.prefs.ConfigStore
import app.prefs.WifiConfigToken

/**
 * Wifi连接监听
 */
class WifiConnectListener(val fragment: HomeFragment) : ConnectionListener() {
    companion object {
        /**
         * Hides the loading indicator first, so it is gone even when nothing is saved below.
         */
        private fun onWifiConnected(fragment: HomeFragment) {
            fragment.delegate.cancelLoading()

            fragment.delegate.setWifiConnected(true)
            WifiLinkState.instance.update(true)
            val deviceCode = fragment.deviceCode
            // Saves the hotspot (SSID, password, address, BSSID) this link was made with.
            val hotspot = SessionManager.getInstance().hotspotInfo
            // If either the device code or the session's hotspot is null, the save is skipped, but
            // the session start below still happens.
            if (deviceCode != null && hotspot != null) {
                val config = WifiConfig(
                    deviceCode, hotspot.ssid, hotspot.pass, hotspot.ip, hotspot.bssid
                );

                val manager = ConfigStore.instance
                val savedJson = ConfigStore.sharedPreferences?.getString("key_wifi_config_list", "")
                val wifiConfigList: ArrayList<WifiConfig>
                // A null preferences object or an empty string starts a fresh list. Entries are
                // matched by deviceCode only, so an existing one keeps its stored SSID, password,
                // address and BSSID.
                if (!savedJson.isNullOrEmpty()) {
                    // The WifiConfigToken type lets Gson rebuild a typed list of WifiConfig
                    // instead of generic objects.
                    wifiConfigList = Gson().fromJson<ArrayList<WifiConfig>>(savedJson, WifiConfigToken().type)
                    // Only add the device when it is not stored yet
                    if (wifiConfigList.none { it.deviceCode == config.deviceCode }) {
                        wifiConfigList.add(config)
                    }
                } else {
                    wifiConfigList = ArrayList()
                    wifiConfigList.add(config)
                }

                val json = Gson().toJson(wifiConfigList)
                // The list is rewritten in full under the same key that was read, so its entries
                // accumulate across connects.
                manager.putString("key_wifi_config_list", json)
            }

            if (!fragment.sessionStarted) {
                fragment.onDeviceSessionStart()
            }
        }

        private fun onWifiConnectFailed(fragment: HomeFragment) {
            fragment.delegate.cancelLoading()

            fragment.delegate.showToast(fragment.getString(R.string.home_connect_wifi_err_device_tips));
            fragment.delegate.setWifiConnected(false)
            WifiLinkState.instance.update(false)
            fragment.disconnectWifi()
        }

        private fun onWifiDisconnected(fragment: HomeFragment) {
            fragment.delegate.setWifiConnected(false)
            WifiLinkState.instance.update(false)
            // With a null communication service the flag becomes false; a later connect then calls
            // onDeviceSessionStart again.
            fragment.sessionStarted = fragment.communicationService?.isConnected ?: false
        }
    }

    override fun onConnected() {
        // requireActivity throws if the fragment has been detached by the time this callback
        // fires.
        fragment.requireActivity().runOnUiThread {
            onWifiConnected(fragment)
        }
    }

    override fun onDisconnected() {
        fragment.requireActivity().runOnUiThread {
            onWifiDisconnected(fragment)
        }
    }

    override fun onConnectFailed() {
        fragment.requireActivity().runOnUiThread {
            onWifiConnectFailed(fragment)
        }
    }

    override fun onConnecting() {
        // Runs directly on the caller's thread; the pending Wi-Fi action is set to WifiOn while
        // the attempt is still in progress.
        fragment.delegate.showLoadingWithFlag(fragment.getString(R.string.home_connecting_device_tips), false)
        fragment.pendingWifiAction = HomeDelegate.WifiState.WifiOn
    }
}
