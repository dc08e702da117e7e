/*
 * Drives the home screen: a device banner, a list of device parameters and the shown state of the
 * BLE and WiFi connections. The parameter adapter and the banner facade are built lazily. Building
 * the facade also registers it with the lifecycle of the hosting MainTabActivity. Three private
 * flags, bleConnected, wifiConnected and wifiVisible, together decide the status text, the status
 * icon and whether the WiFi layout is shown, so every setter reads the others before changing the
 * UI. updateParamValues merges a JSON device report into the adapter rows and redraws the list.
 */
package com.norronor.app.ui.home

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.plassen.app.R
import com.yummo.app.databinding.HomeFragmentBinding
import com.norronor.app.api.DeviceInfo
import com.norronor.app.constant.AppConstants
import com.norronor.app.core.SpaceDecoration
import app.ui.base.NoTitleFragment
import app.ui.home.HomeDeviceParamAdapter
import app.ui.home.banner.DeviceBannerAdapter
import device.protocol.DeviceDataParser
import org.json.JSONObject
import com.norronor.app.ui.home.banner.DeviceBannerFacade
import com.norronor.app.ui.tab.MainTabActivity
import com.norronor.bean.BleConfig
import com.norronor.bean.WifiConfig

/**
 * desc   : 蓝牙配置
 */
class HomeDelegate : NoTitleFragment() {

    override fun getLayoutRes() = R.layout.home_fragment

    private val viewBinding: HomeFragmentBinding by lazy { bindingOf(content) }

    fun getBinding() = viewBinding

    /** 设备配置列表 */
    var devices: List<DeviceInfo>? = null

    var wifiConfig: WifiConfig? = null
    var bleConfig: BleConfig? = null

    /**
     * The first access also sets up rvParams: a linear layout manager, a divider decoration built
     * from the c_EBEBEB color and the dp_0_5 and dp_36 dimensions, and this adapter. Reading the
     * adapter from anywhere therefore prepares the list.
     */
    val homeDeviceParamAdapter: HomeDeviceParamAdapter by lazy {
        HomeDeviceParamAdapter(activity).also { paramAdapter ->
            viewBinding.rvParams.apply {
                layoutManager = LinearLayoutManager(activity)
                addItemDecoration(
                    SpaceDecoration.Builder(
                        ContextCompat.getColor(activity, R.color.c_EBEBEB),
                        resources.getDimensionPixelSize(R.dimen.dp_0_5),
                        false,
                        resources.getDimensionPixelSize(R.dimen.dp_36),
                        0,
                    ).build()
                )
                adapter = paramAdapter
            }
        }
    }

    /**
     * The cast throws if the host activity is not a MainTabActivity. Because the property is lazy,
     * the facade is added as a lifecycle observer only once.
     */
    private val deviceBannerFacade: DeviceBannerFacade by lazy {
        DeviceBannerFacade(viewBinding.layoutDevice.deviceBanner, DeviceBannerAdapter(activity))
            .also {
                (activity as MainTabActivity).lifecycle.addObserver(it)
            }
    }

    fun getBannerFacade() = deviceBannerFacade

    /**
     * Negative indexes are ignored, so setCurrentTab(indexOfDevice(code)) does nothing when the
     * code is not listed (-1).
     */
    fun setCurrentTab(index: Int) {
        if(index >= 0)
            deviceBannerFacade.banner.setCurrentItem(index, true)
    }

    /**
     * 确定一个设备ID是在配置列表还是不是
     */
    fun indexOfDevice(deviceCode: String?): Int {
        // Returns the first matching position. For example, with devices [A, B] and B's code the
        // result is 1. A null list gives -1.
        devices?.apply {
            for ((index, device) in withIndex()) {
                if (device.deviceCode == deviceCode) {
                    return index
                }
            }

        }
        return -1
    }

    fun updateConnectEnabled() {
        // Enabled only when the banner holds at least one item and both AppConstants.connectConfig
        // and AppConstants.connectTarget are set.
        viewBinding.btnConnect.isEnabled = deviceBannerFacade.count > 0 && AppConstants.connectConfig != null && AppConstants.connectTarget != null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyStatusBarPadding(viewBinding.toolbar)

        viewBinding.refreshLayout.apply {
            setEnableLoadMore(false)
        }
    }

    /**
     * 当 BLE 打开或关闭
     */
    private var bleConnected: Boolean = false

    /**
     * Unchanged input returns early. The text counts as connected if either link is up. For
     * example, with WiFi connected and BLE false it still reads connected, and the success icon is
     * cleared to 0 only when both links are down.
     */
    fun setBleConnected(connected: Boolean) {
        if (bleConnected == connected)
            return
        viewBinding.layoutDevice.deviceStateText.text =
            getString(
                if (wifiConnected || connected) R.string.home_device_connected
                else R.string.home_device_unconnect
            )
        viewBinding.layoutDevice.deviceStateText.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (wifiConnected || connected) R.drawable.home_device_connect_success
            else 0,
            0,
        )
        viewBinding.layoutDevice.bluetoothStateImage.setImageResource(if (connected) R.drawable.home_device_ble_connected else R.drawable.home_device_ble_unconnect)
        // The flag is stored after the UI update, because the branches above compare against the
        // previous value.
        bleConnected = connected
    }

    /**
     * Holds the requested visibility apart from the WiFi link state, so the request can be applied
     * again when that state changes.
     */
    private var wifiVisible: Boolean = false

    fun setWifiVisible(visible: Boolean) {
        // The layout shows only when WiFi is connected and visibility was requested.
        viewBinding.layoutDevice.layoutWifi.isVisible = wifiConnected && visible //wifi 连接的情况下才能
        wifiVisible = visible
    }

    /**
     * WIFI 配网是否开启
     */
    private var wifiConnected: Boolean = false

    /**
     * Works like setBleConnected, with the roles of the two flags swapped, and updates the WiFi
     * icon.
     */
    fun setWifiConnected(connected: Boolean) {
        if (wifiConnected == connected)
            return
        viewBinding.layoutDevice.deviceStateText.text =
            getString(
                if (bleConnected || connected) R.string.home_device_connected
                else R.string.home_device_unconnect
            )
        viewBinding.layoutDevice.deviceStateText.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (bleConnected || connected) R.drawable.home_device_connect_success
            else 0,
            0,
        )
        viewBinding.layoutDevice.wifiStateImage.setImageResource(if (connected) R.drawable.home_device_wifi_connected else R.drawable.home_device_wifi_unconnect)
        wifiConnected = connected
        // Applies the stored request again against the new state. For example,
        // setWifiVisible(true) while disconnected keeps the layout hidden, and a later
        // setWifiConnected(true) shows it.
        setWifiVisible(wifiVisible)
    }

    sealed class WifiState {
        /**
         * 打开
         */
        object WifiOn : WifiState()

        /**
         * 关闭
         */
        object WifiOff : WifiState()

        /**
         * 未知
         */
        object WifiUnknown : WifiState()
    }

    sealed class DeviceState {

        /**
         * 离线
         */
        object Disconnected : DeviceState()

        /**
         * 在线
         */
        object Connected : DeviceState()

        /**
         * 待定/失败
         */
        object Pending : DeviceState()
    }

    /**
     * The extras carry the launcher icon resource id, the app name and the class name of the
     * hosting activity.
     */
    fun createIntent(cls: Class<*>): Intent =
        Intent(activity, cls).apply {
            putExtra("AppIcon", R.mipmap.ic_launcher)
            putExtra("AppName", getString(R.string.app_name))
            putExtra("ActivityName", activity.javaClass.name)
        }

    /**
     * Below Android 12 (API S) this is always true. From API S on, it is true only when
     * BLUETOOTH_CONNECT is granted.
     */
    fun hasBluetoothPermission(): Boolean {
            return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
        }

    fun setOtaTipVisible(visible: Boolean) {
        viewBinding.layoutDevice.otaUpdateText.isVisible = visible
    }

    /** Puts a device report ({"d_06":"23.5",...}) into the listed parameters with the same codes. */
    fun updateParamValues(json: String) {
        // Malformed JSON makes JSONObject throw a JSONException, so no row changes in that case.
        val values = JSONObject(json)
        // Rows whose code is missing from the report keep their previous value and online flag.
        // Matched rows get a display value from DeviceDataParser and are marked online.
        homeDeviceParamAdapter.dataSource?.forEach {
            if (values.has(it.code)) {
                it.valueShow = DeviceDataParser.describeValue(it.code, values.getString(it.code))
                it.isOnline = true
            }
        }
        // The whole list is redrawn, even when dataSource is null and nothing was changed.
        homeDeviceParamAdapter.notifyDataSetChanged()
    }
}
