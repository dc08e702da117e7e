/*
 * Drives the home screen for the user's devices. It loads the device list and the shown device's
 * parameters through HomeModel, binds three services (communication, BLE notification and MQTT)
 * plus two radio-state receivers, and connects to a device over Wi-Fi or Bluetooth. A QR scan or a
 * BLE scan event sets bindType and goes through checkDeviceBinding, which connects, asks to add or
 * switch the device, or refuses. When onDeviceSessionStart is called, it records boundDeviceCode,
 * registers a DataReportListener on the service and starts pollDeviceLoop on one background
 * thread. disconnectWifi and disconnectBle blank the link settings in AppConfig and end that
 * session once the service reports no connection.
 */
package com.norronor.app.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.DialogFragment
import com.amap.api.navi.AMapNavi
import com.amap.api.services.core.AMapException
import com.amap.api.services.weather.LocalWeatherForecastResult
import com.amap.api.services.weather.LocalWeatherLiveResult
import com.amap.api.services.weather.WeatherSearch
import com.amap.api.services.weather.WeatherSearchQuery
import com.plassen.app.R
import com.norronor.app.api.DeviceInfo
import com.norronor.app.api.DeviceParamInfo
import com.norronor.app.base.api.AppModel
import app.ui.dialog.ConfirmDialog
import app.ui.base.ResultFragment
import com.norronor.app.base.framework.InfoResult
import com.norronor.app.constant.AppConstants as AppConfig
import com.norronor.app.keyword.state.DeviceChosenState as BleScanEvent
import app.keyword.state.BleLinkState as BleStateEvent
import app.keyword.state.LocationFixState as LocationEvent
import app.keyword.state.DiskSyncState as OtaEvent
import app.keyword.state.PinnedParamsSavedState as ParamChangeEvent
import com.norronor.app.event.bus.RestartEvent
import app.keyword.state.WifiLinkState as WifiStateEvent
import com.norronor.app.model.HomeModel
import com.norronor.app.model.WeatherTypeEnum
import com.norronor.app.ui.home.param.ParamListDialog
import com.norronor.app.ui.home.scan.QrCodeActivity
import com.norronor.app.ui.map.GeneralMapActivity
import com.norronor.app.ui.ota.DiskSyncActivity
import com.norronor.app.ui.tab.MainTabActivity
import com.norronor.app.ui.user.help.notify.ReceiveNotifyTipActivity
import com.norronor.app.util.DateUtil
import com.norronor.app.util.LocalStorage
import com.norronor.app.util.notify.NotifyBarService
import com.norronor.bean.BleConfig
import com.norronor.bean.WifiConfig
import com.norronor.common.CommonUtils
import com.norronor.comunication.ble.notify.BLENotifyService
import com.norronor.comunication.wifi.CommunicationService
import device.protocol.session.SessionManager
import app.prefs.ConfigStore
import com.yunmoxx.store.mqtt.MqttService
import app.util.AppUtils
import app.permission.PermissionCallback
import app.permission.alert.AlertInfo
import app.ui.home.AddDeviceConfirmListener
import app.ui.home.DeleteDeviceConfirmListener as UnbindConfirmListener
import app.ui.home.EmptyLicenseUnbindListener as UnbindLicenseCallback
import app.ui.home.RemoveParamConfirmListener as SwitchDeviceConfirmListener
import app.ui.home.WifiConnectListener as WifiConnectCallback
import app.ui.permission.PermissionRequest
import device.protocol.DeviceDataParser
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.system.exitProcess

/**
 * The delegate owns the views, adapters and the scanned configs, while this fragment holds
 * connection state and reacts to events. Being the WeatherSearch listener, it receives live
 * weather in onWeatherLiveSearched.
 */
class HomeFragment : ResultFragment<HomeDelegate>(), WeatherSearch.OnWeatherSearchListener {

    val TAG: String = HomeFragment::class.java.name

    override fun getDelegateClass(): Class<HomeDelegate> {
        return HomeDelegate::class.java
    }

    val homeModel: HomeModel by lazy { CommonUtils.getViewModel(this, HomeModel::class.java) as HomeModel }

    /**
     * These describe the device on the banner's current page. BannerPageListener sets them on
     * every page change.
     */
    var deviceId: String = ""
    var deviceCode: String = ""
    /**
     * This is the code of the device whose session is live. onDeviceSessionStart sets it and
     * clearSessionIfDisconnected empties it. isCurrentDeviceBound compares it with deviceCode, so
     * before any device is shown both are empty and that check returns true.
     */
    var boundDeviceCode: String = ""

    /**
     * onActivityResult matches these request codes: the first for the notification-listener
     * settings screen, the second for the QR scanner.
     */
    val requestCodeNotify = 273
    val requestCodeScan = 274

    /**
     * Holds the rows shown on the home parameter card. onParamsLoaded refills it and hands this
     * same list to the adapter.
     */
    val paramList: MutableList<DeviceParamInfo> = ArrayList()
    var selectedDeviceIndex = 0
    /**
     * onStart and onStop set this. While it is false, pollDeviceLoop sends no handshakes and
     * DataReportListener ignores every frame.
     */
    var isForeground = true

    /**
     * onAddDeviceResult and connectSelectedDevice treat "0" as Wi-Fi and any other value as
     * Bluetooth. The BLE scan event sets "1", the QR scanner returns its own value, and
     * connectSelectedDevice resets it to empty.
     */
    var bindType: String = ""

    var weatherSearch: WeatherSearch? = null
    var weatherQuery: WeatherSearchQuery? = null

    /**
     * Kept so realtime values can also update the parameter dialog while it is visible.
     */
    var paramListDialog: ParamListDialog? = null

    /**
     * Runs work on the main thread: the delayed saved-device reconnect and BleConnectTask.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Once the BLE service binds, this runs the notification-service check every 5 seconds.
     * onDestroy cancels it.
     */
    val noticeTimer = Timer()
    var bleNotifyService: BLENotifyService? = null
    /**
     * isDestroyed stops the timer task from using the activity after teardown. isRestarting keeps
     * onDestroy from ending the process.
     */
    var isDestroyed = false
    var isRestarting = false
    var sessionStarted = false
    var bleDeviceFound = false

    /**
     * Clicks, the banner callback and the observers are wired before the services are bound.
     * Binding completes asynchronously, so communicationService is still null when
     * refreshDashboard runs below, and the connection checks in the result handlers see no service
     * until commServiceConnection fires.
     */
    override fun onInitData() {
        super.onInitData()

        delegate.setOnClickListeners({ onParamMoreClick(it) }, R.id.llParamMore)
        delegate.setOnClickListeners({ onPreviousDeviceClick(it) }, R.id.iv_pre_device)
        delegate.setOnClickListeners({ onNextDeviceClick(it) }, R.id.iv_next_device)
        // The scan icon and the add-device button share one handler.
        delegate.setOnClickListeners(
            { onScanClick(it) },
            R.id.ivScan,
            R.id.btnAddDevice
        )
        delegate.setOnClickListeners({ onWifiStateClick(it) }, R.id.ivWifiState)
        delegate.setOnClickListeners({ onBluetoothStateClick(it) }, R.id.ivBluetoothState)
        delegate.setOnClickListeners({ onNaviClick(it) }, R.id.btnNavi)
        delegate.setOnClickListeners({ openOtaUpdate(it) }, R.id.tvOtaUpdate)
        delegate.setOnClickListeners({ onUnbindClick(it) }, R.id.tvUnBindDevice)
        delegate.setOnClickListeners({ onEmptyHandConnectClick(it) }, R.id.tvEmptyHandConnect, R.id.tvHandConnect)
        delegate.setOnClickListeners({ onNotifyServiceClick(it) }, R.id.tvNotifyServiceState)
        delegate.getBinding().refreshLayout.setOnRefreshListener { onRefresh() }

        // The banner calls this on each page change. onDeviceListLoaded also invokes it directly
        // for the first device after a new list.
        delegate.getBannerFacade().onItemSelected = BannerPageListener(this)

        observe(homeModel.addDeviceResult) { onAddDeviceResult(it) }
        observe(homeModel.unbindResult) { onUnbindResult(it) }
        observe(ParamChangeEvent.liveData) { onDeviceParamRefresh(it) }
        observe(BleScanEvent.liveData) { onBleDeviceScanned(it) }
        observe(homeModel.deviceListResult) { onDeviceListLoaded(it) }
        observe(homeModel.paramListResult) { onParamsLoaded(it) }
        observe(LocationEvent.liveData) { onLocationGranted(it) }
        observe(RestartEvent.liveData) { onRestartEvent(it) }
        observe(OtaEvent.otaSyncing) { onOtaFinished(it) }

        // BIND_AUTO_CREATE creates the service for the binding. commServiceConnection then also
        // starts it when it reports not started, and a started service keeps running after
        // unbinding.
        requireActivity().bindService(
            delegate.createIntent(CommunicationService::class.java),
            commServiceConnection,
            Context.BIND_AUTO_CREATE
        )
        requireActivity().bindService(
            Intent(requireActivity(), BLENotifyService::class.java),
            bleServiceConnection, Context.BIND_AUTO_CREATE
        )
        requireActivity().bindService(
            Intent(requireActivity(), MqttService::class.java),
            mqttServiceConnection, Context.BIND_AUTO_CREATE
        )

        // This is the first device-list load; its result arrives in onDeviceListLoaded.
        refreshDashboard()

        // Both receivers stay registered until onDestroy unregisters them.
        val wifiFilter = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
        requireActivity().registerReceiver(wifiStateReceiver, wifiFilter)

        val btFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        requireActivity().registerReceiver(bluetoothStateReceiver, btFilter)
    }

    /**
     * After the server accepts a new device, builds a Wi-Fi or BLE config from the scanned values
     * held in AppConfig and keeps it on the delegate. The reload that follows reaches
     * onDeviceListLoaded, and there a non-null delegate config sends the flow into
     * checkDeviceBinding to connect. A failed add only shows the server message.
     */
    fun onAddDeviceResult(result: InfoResult<*>) {
        if (result.isSuccess) {
            if (bindType == "0") {
                delegate.wifiConfig = WifiConfig(
                    AppConfig.deviceCode.orEmpty(), AppConfig.wifiSsid.orEmpty(),
                    AppConfig.wifiPass.orEmpty(), "192.168.4.1", AppConfig.wifiBssid.orEmpty()
                )
            } else {
                delegate.bleConfig = BleConfig(
                    AppConfig.deviceCode.orEmpty(), AppConfig.bleSsid.orEmpty(),
                    AppConfig.blePass.orEmpty()
                )
            }
            // These calls blank AppConfig.deviceCode and the link credentials, so the lines below
            // must come after them to write the values back from the delegate's config.
            disconnectWifi()
            disconnectBle()
            delegate.wifiConfig?.let {
                AppConfig.deviceCode = it.deviceCode
                AppConfig.wifiSsid = it.ssid
                AppConfig.wifiPass = it.pass
                AppConfig.wifiBssid = it.bssid
            }
            delegate.bleConfig?.let {
                AppConfig.deviceCode = it.deviceCode
                AppConfig.bleSsid = it.ssid
                AppConfig.blePass = it.pass
            }
            refreshDashboard()
            delegate.showToast(getString(R.string.home_add_device_success_tips))
        } else {
            delegate.showToast(result.msg)
        }
    }

    /**
     * Tears the links down only when the unbound device is the shown one with the live session. In
     * that case Wi-Fi is dropped, the Bluetooth bond is removed, Bluetooth is dropped, the saved
     * last-device code is removed and every shown parameter is marked offline. Any successful
     * unbind reloads the list.
     */
    fun onUnbindResult(result: InfoResult<*>) {
        delegate.cancelLoading()
        if (result.isSuccess) {
            if (isCurrentDeviceBound()) {
                disconnectWifi()
                val btConnection = communicationService?.btConnection
                if (btConnection != null && btConnection.gatt != null) {
                    val device = btConnection.device
                    if (device != null) {
                        // removeBond is not public API
                        try {
                            // The method is looked up by reflection at run time. Any failure is
                            // printed and the unbind continues.
                            val method = device.javaClass.getMethod("removeBond")
                            method.invoke(device)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                disconnectBle()
                // Without this key, the next first load in onDeviceListLoaded has no saved device
                // to reconnect.
                ConfigStore.instance.remove("key_last_device_code")
                for (item in delegate.homeDeviceParamAdapter.dataSource) {
                    item.isOnline = false
                }
                delegate.homeDeviceParamAdapter.notifyDataSetChanged()
            }
            refreshDashboard()
        } else {
            delegate.showToast(result.msg)
        }
    }

    /**
     * Saved pinned-parameter changes alter which rows are shown, so the list is reloaded for the
     * current device.
     */
    fun onDeviceParamRefresh(changed: Boolean?) {
        refreshParamList()
    }

    /**
     * Set first so that the following onDestroy disconnects without calling exitProcess.
     */
    fun onRestartEvent(restart: Boolean?) {
        isRestarting = true
        disconnectWifi()
        disconnectBle()
    }

    /**
     * A device picked from a BLE scan is treated as a Bluetooth binding. The first tab is selected
     * and checkDeviceBinding decides whether to connect, add or switch.
     */
    fun onBleDeviceScanned(scanned: Boolean?) {
        bindType = "1"
        (activity as MainTabActivity).selectTab(0)
        checkDeviceBinding()
    }

    /**
     * The weather query runs only when a city is known, and its reply arrives asynchronously in
     * onWeatherLiveSearched. The stored address replaces the shown one only when it is not empty.
     */
    fun onLocationGranted(located: Boolean?) {
        if (!TextUtils.isEmpty(AppConfig.city)) {
            weatherQuery = WeatherSearchQuery(AppConfig.city, 1)
            weatherSearch = WeatherSearch(requireActivity())
            weatherSearch!!.setOnWeatherSearchListener(this)
            weatherSearch!!.setQuery(weatherQuery)
            weatherSearch!!.searchWeatherAsyn()
        }
        val address = AppConfig.address
        if (!TextUtils.isEmpty(address)) {
            delegate.getBinding().tvAddress.text = address
        }
        delegate.updateConnectEnabled()
    }

    /**
     * Hides the update tip that DataReportListener shows when the device and server versions
     * differ.
     */
    fun onOtaFinished(finished: Boolean?) {
        delegate.setOtaTipVisible(false)
    }

    fun onDeviceListLoaded(result: InfoResult<*>) {
        delegate.cancelLoading()
        delegate.getBinding().refreshLayout.finishRefresh()

        // The empty or device layout is chosen before the success check. A failed load with null
        // data therefore shows the empty layout.
        val list = result.data as List<DeviceInfo>?
        val hasDevice = !(list == null || list.isEmpty())
        delegate.getBinding().layoutEmpty.root.visibility = if (hasDevice) View.GONE else View.VISIBLE
        delegate.getBinding().layoutDevice.root.visibility = if (hasDevice) View.VISIBLE else View.GONE
        if (result.isSuccess) {
            if (result.data == null) {
                return
            }

            val deviceItems = result.data as List<DeviceInfo>?
            delegate.devices = deviceItems
            val bannerFacade = delegate.getBannerFacade()
            // Only a list unequal to the banner's current one resets the banner and selects its
            // first device through BannerPageListener. An equal list keeps the banner untouched.
            if (deviceItems != bannerFacade.devices) {
                bannerFacade.devices = deviceItems
                bannerFacade.banner.setDatas(deviceItems)
                if (deviceItems != null && deviceItems.isNotEmpty()) {
                    bannerFacade.onItemSelected?.invoke(0, deviceItems[0])
                }
            }
            delegate.updateConnectEnabled()
            // Moves to the bound device's page if the list contains it, otherwise to page 0. For
            // example, an empty boundDeviceCode that is not found gives -1 and so page 0.
            val index = delegate.indexOfDevice(boundDeviceCode)
            delegate.setCurrentTab(if (index != -1) index else 0)

            // Runs on the first successful load only. If the code saved under key_last_device_code
            // is in the list, that device is reconnected 500 ms later on the main thread.
            if (!initialDeviceSelected) {
                if (delegate.getBannerFacade().getCount() > 0) {
                    val lastCode = ConfigStore.instance
                        .getString("key_last_device_code", "")
                    val targetIndex = delegate.indexOfDevice(lastCode)
                    if (targetIndex != -1) {
                        mainHandler.postDelayed({
                            reconnectSavedDevice(targetIndex, lastCode)
                        }, 500L)
                    }
                }
                initialDeviceSelected = true
            }

            // A config left by onAddDeviceResult means a scanned device waits to be connected, so
            // the binding is checked against the fresh list.
            if (delegate.wifiConfig != null || delegate.bleConfig != null) {
                checkDeviceBinding()
            }
        } else {
            delegate.showToast(result.msg)
        }
    }

    fun onParamsLoaded(result: InfoResult<*>) {
        if (!result.isSuccess) {
            return
        }

        val data = result.data as List<DeviceParamInfo>?
        if (data != null && data.isNotEmpty()) {
            // Shows the params flagged top, ordered by topSort. If none are flagged, the first four
            // are taken. Example: 6 unflagged params give items 0 to 3, and 3 params give all 3.
            val topParam = data.filter { it.top }
            // The list is cleared only when data has entries. An empty reply keeps the old rows in
            // the adapter and only switches to the empty view, and a null list counts as not
            // empty, so the old rows stay visible.
            paramList.clear()
            if (topParam.isNotEmpty()) {
                paramList.addAll(topParam)
                paramList.sortBy { it.topSort }
            }
            if (paramList.size == 0) {
                paramList.addAll(
                    data.subList(0, if (data.size > 4) 4 else data.size)
                )
            }
            delegate.homeDeviceParamAdapter.dataSource = paramList
            delegate.homeDeviceParamAdapter.notifyDataSetChanged()
        }
        // Example: an empty list shows tvParamEmpty and hides rvParams, while null or non-empty
        // data does the opposite.
        val paramEmpty = (result.data as List<DeviceParamInfo>?)?.isEmpty() == true
        delegate.getBinding().tvParamEmpty.visibility = if (paramEmpty) View.VISIBLE else View.GONE
        delegate.getBinding().rvParams.visibility = if (paramEmpty) View.GONE else View.VISIBLE
    }

    // ── Service Connections ───────────────────────────────────────────────

    val bleServiceConnection = object : ServiceConnection {
        // Once bound, schedules a check 200 ms later and then every 5 seconds on the Timer thread.
        // Each run moves to the UI thread and shows the notify-service warning while
        // autoConnectEnabled is not true. A null service counts as not running.
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            bleNotifyService = (iBinder as BLENotifyService.LocalBinder).service
            noticeTimer.schedule(object : TimerTask() {
                override fun run() {
                    // onDestroy sets this flag before cancelling the timer, so a run already
                    // queued returns without touching the activity.
                    if (isDestroyed) {
                        return
                    }
                    requireActivity().runOnUiThread {
                        val running = bleNotifyService?.autoConnectEnabled ?: false
                        delegate.getBinding().layoutDevice.notifyServiceStateText.visibility =
                            if (running) View.GONE else View.VISIBLE
                        // Re-enable the notification listener component to restart a stopped service
                        if (AppUtils.isNotificationListenerEnabled(requireActivity()) && bleNotifyService?.autoConnectEnabled == false) {
                            val context: Context = requireActivity()
                            val packageManager = context.packageManager
                            packageManager.setComponentEnabledSetting(
                                ComponentName(context, NotifyBarService::class.java),
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP
                            )
                            packageManager.setComponentEnabledSetting(
                                ComponentName(context, NotifyBarService::class.java),
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                PackageManager.DONT_KILL_APP
                            )
                        }
                    }
                }
            }, 200L, 5000L)
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            bleNotifyService = null
        }
    }

    val commServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            className: ComponentName,
            serviceBinder: IBinder
        ) {
            // The service gets this fragment's receiveBuffer as its response buffer; onResume
            // assigns it again.
            val service = (serviceBinder as CommunicationService.LocalBinder).service
            communicationService = service
            service?.responseBuffer = receiveBuffer
            // Besides binding, the service is started so it keeps running on its own. The start is
            // skipped when started is true or the service is null.
            if (communicationService?.started == false)
                requireActivity().startService(delegate.createIntent(CommunicationService::class.java))
        }

        override fun onServiceDisconnected(className: ComponentName) {
            communicationService = null
        }
    }

    /**
     * This flag gates both the MQTT publish in DataReportListener and the unbind in onDestroy.
     * onServiceDisconnected leaves it true, so later publishes go through a null mqttService and
     * are skipped.
     */
    var mqttService: MqttService? = null
    var mqttBound: Boolean = false
    val mqttServiceConnection = object : ServiceConnection {
        // Besides binding, starts the service with the stored phone value as its clientId extra,
        // or an empty string if none is stored.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mqttBound = true
            mqttService = (service as MqttService.LocalBinder).service
            val context: Context = requireActivity()
            val clientId = LocalStorage.getString("key_phone") ?: ""
            val intent = Intent(context, MqttService::class.java)
            intent.putExtra("clientId", clientId)
            context.startService(intent)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            mqttService = null
        }
    }

    // ── Weather ───────────────────────────────────────────────────────────

    override fun onWeatherLiveSearched(result: LocalWeatherLiveResult?, errorCode: Int) {
        // Only a success code updates the card. A weather text with no matching WeatherTypeEnum
        // state falls back to WeiZhi, and temperature, wind and humidity are placed into fixed
        // text templates.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            result?.liveResult?.let {
                val weather = WeatherTypeEnum.values().firstOrNull { type ->
                    type.state == it.weather
                } ?: WeatherTypeEnum.WeiZhi
                delegate.getBinding().tvWeather.text = weather.state
                delegate.getBinding().ivWeather.setImageResource(weather.icon)
                delegate.getBinding().tvTemperature.text = "${it.temperature}°"
                delegate.getBinding().tvWind.text = "${it.windDirection}风 ${it.windPower}级"
                delegate.getBinding().tvHumidity.text = "湿度${it.humidity}%"
            }
        }
    }

    /**
     * Forecast results are ignored.
     */
    override fun onWeatherForecastSearched(result: LocalWeatherForecastResult?, errorCode: Int) {
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────

    override fun onDestroy() {
        // Tears down in order: both links, the services and their bindings, the timer, the
        // receivers, and the poll thread. The process then ends unless a restart is in progress,
        // and in that case super.onDestroy is never reached. An exception in any step is printed,
        // skips the remaining steps, and super.onDestroy still runs.
        try {
            // Set first so the timer task stops touching the activity.
            isDestroyed = true
            disconnectWifi()
            disconnectBle()
            communicationService?.stopSelf()
            requireActivity().unbindService(commServiceConnection)
            if (mqttBound) {
                mqttService?.stopSelf()
                requireActivity().unbindService(mqttServiceConnection)
                mqttBound = false
            }
            requireActivity().unbindService(bleServiceConnection)
            noticeTimer.purge()
            noticeTimer.cancel()
            requireActivity().unregisterReceiver(wifiStateReceiver)
            requireActivity().unregisterReceiver(bluetoothStateReceiver)
            // shutdownNow interrupts the sleep in pollDeviceLoop. The loop catches that interrupt
            // and exits only when isConnected is no longer true.
            singleThreadExecutor.shutdownNow()
            if (!isRestarting) {
                exitProcess(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The service is null until bound, so a resume before binding does nothing here.
        communicationService?.responseBuffer = receiveBuffer
    }

    /**
     * Returning from notification-listener settings continues the Bluetooth connect when access is
     * now granted, and shows a toast otherwise. Returning from the QR scanner makes the "type"
     * extra the new bindType and sends the scan through checkDeviceBinding. A result with no data
     * or no type is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCodeNotify) {
            if (AppUtils.isNotificationListenerEnabled(requireActivity())) {
                connectBluetoothDevice()
            } else {
                delegate.showToast(getString(R.string.home_notify_message_unopen))
            }
        } else if (requestCode == requestCodeScan && data != null) {
            val type = data.getStringExtra("type")
            if (type != null) {
                bindType = type
                checkDeviceBinding()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        isForeground = true
    }

    override fun onStop() {
        super.onStop()
        isForeground = false
    }

    // ── Click handlers ────────────────────────────────────────────────────

    fun onParamMoreClick(view: View) {
        paramListDialog = ParamListDialog.show(requireActivity(), deviceId)
    }

    fun onPreviousDeviceClick(view: View) {
        val facade = delegate.getBannerFacade()
        val currentItem = facade.banner.currentItem
        // On page 0 it stays put; otherwise it moves back one page with animation.
        val target = if (currentItem > 0) currentItem - 1 else currentItem
        facade.banner.setCurrentItem(target, true)
    }

    fun onNextDeviceClick(view: View) {
        val facade = delegate.getBannerFacade()
        val currentItem = facade.banner.currentItem
        // Example: with realCount 3 and current page 0, it animates to page 1.
        val target = if (currentItem < facade.adapter.realCount) currentItem + 1 else currentItem
        facade.banner.setCurrentItem(target, true)
    }

    fun onScanClick(view: View) {
        // Blocks a new scan while a session for another device is live. With no live session,
        // boundDeviceCode is empty and the scanner opens.
        if (!TextUtils.isEmpty(boundDeviceCode) && !isCurrentDeviceBound()) {
            delegate.showToast(getString(R.string.home_connect_device_no_same_tips))
        } else {
            QrCodeActivity.startForResult(requireActivity(), requestCodeScan)
        }
    }

    fun onWifiStateClick(view: View) {
        // With Wi-Fi off, asks to enable it and records WifiUnknown, so wifiStateReceiver calls
        // connectWifi once the radio reports enabled. With Wi-Fi on, connectWifi toggles the link
        // at once.
        if (!AppUtils.isWifiEnabled(requireActivity())) {
            val confirmDialog = ConfirmDialog.show(requireActivity())
            confirmDialog.title = getString(R.string.common_tips)
            confirmDialog.message = getString(R.string.home_connect_wifi_auth_tips)
            confirmDialog.cancelLabel = getString(R.string.common_cancel)
            confirmDialog.confirmLabel = getString(R.string.common_confirm)
            confirmDialog.callback = object : ConfirmDialog.Callback {
                override fun onConfirm(dialog: DialogFragment) {
                    AppUtils.enableWifi()
                    pendingWifiAction = HomeDelegate.WifiState.WifiUnknown
                    dialog.dismiss()
                }

                override fun onCancel(dialog: DialogFragment) {
                    dialog.dismiss()
                }
            }
        } else {
            connectWifi()
        }
    }

    fun onBluetoothStateClick(view: View) {
        // The same two-step pattern applies for Bluetooth. On Android 12 and later,
        // BLUETOOTH_CONNECT is requested before the adapter is enabled. Pending then makes
        // bluetoothStateReceiver call connectBluetoothOrScan once STATE_ON arrives.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        if (adapter.isEnabled) {
            connectBluetoothOrScan()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val request = app.permission.PermissionRequest()
                request.permissions = arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
                request.alertInfo = AlertInfo(
                    getString(R.string.permission_title_bluetooth),
                    getString(R.string.permission_title_bluetooth_desc)
                )
                val callback = object : PermissionCallback() {
                    override fun onPermissionGranted(code: Int) {
                        super.onPermissionGranted(code)
                        // The grant callback checks the permission again before enabling the
                        // adapter. A denial leaves Bluetooth off with nothing pending.
                        if (delegate.hasBluetoothPermission()) {
                            adapter.enable()
                            pendingBluetoothAction = HomeDelegate.DeviceState.Pending
                        }
                    }

                    override fun onPermissionDenied(code: Int, permissions: List<String>) {
                        super.onPermissionDenied(code, permissions)
                    }
                }
                request.callback = callback
                callback.request = request
                request.request()
            } else {
                adapter.enable()
                pendingBluetoothAction = HomeDelegate.DeviceState.Pending
            }
        }
    }

    fun onNaviClick(view: View) {
        val context: Context = requireActivity()
        val intent = Intent(context, GeneralMapActivity::class.java)
        // The shown device's code goes in as deviceId. The Parcelable casts pick the putExtra
        // overload for the explicit null start and end points.
        intent.putExtra("deviceId", deviceCode)
        intent.putExtra("start", null as Parcelable?)
        intent.putExtra("end", null as Parcelable?)
        context.startActivity(intent)
    }

    fun openOtaUpdate(view: View) {
        startActivity(Intent(activity, DiskSyncActivity::class.java))
    }

    fun onUnbindClick(view: View) {
        // Only asks for confirmation and hands the choice to UnbindConfirmListener. The unbind
        // result arrives in onUnbindResult.
        val confirmDialog = ConfirmDialog.show(requireActivity())
        confirmDialog.title = getString(R.string.common_tips)
        confirmDialog.message = getString(R.string.home_remove_bound_device_tips)
        confirmDialog.cancelLabel = getString(R.string.common_cancel)
        confirmDialog.confirmLabel = getString(R.string.common_confirm)
        confirmDialog.callback = UnbindConfirmListener(this)
    }

    fun onEmptyHandConnectClick(view: View) {
        val mainTab = activity as MainTabActivity
        mainTab.checkBluetooth()
    }

    fun onNotifyServiceClick(view: View) {
        val context: Context = requireActivity()
        context.startActivity(Intent(context, ReceiveNotifyTipActivity::class.java))
    }

    fun onRefresh() {
        // Pull-to-refresh drops both links before reloading, so any connection is closed first.
        disconnectWifi()
        disconnectBle()
        refreshDashboard()
    }

    // ── Device handling ───────────────────────────────────────────────────

    fun isCurrentDeviceBound(): Boolean = deviceCode == boundDeviceCode

    fun refreshDashboard() {
        // Shows the loading state; onDeviceListLoaded cancels it when the list arrives.
        delegate.showLoading(null)
        homeModel.deviceDashboardList()
    }

    fun refreshParamList() {
        // The result comes back in onParamsLoaded.
        homeModel.deviceParamList(deviceId)
    }

    /**
     * Also blanks the shared deviceCode and connectCode in AppConfig. After this,
     * checkDeviceBinding returns at once until a scan sets a code again.
     */
    fun disconnectBle() {
        delegate.setBleConnected(false)
        BleStateEvent.liveData.postValue(false)
        communicationService?.disconnectBt()
        AppConfig.deviceCode = ""
        AppConfig.bleSsid = ""
        AppConfig.blePass = ""
        AppConfig.connectCode = ""
        clearSessionIfDisconnected()
    }

    /**
     * Resets the session only when the service reports no connection. The flags and
     * boundDeviceCode are cleared and dataListener is removed and nulled, so the next
     * onDeviceSessionStart builds a fresh listener. A null service compares as not false, so then
     * nothing is reset.
     */
    fun clearSessionIfDisconnected() {
        if (communicationService?.isConnected == false) {
            sessionStarted = false
            deviceInfoReceived = false
            boundDeviceCode = ""
            dataListener?.let { communicationService?.listeners?.remove(it) }
            dataListener = null
        }
    }

    /**
     * This mirrors disconnectBle for the Wi-Fi credentials, including the BSSID.
     */
    fun disconnectWifi() {
        delegate.setWifiConnected(false)
        WifiStateEvent.liveData.postValue(false)
        communicationService?.disconnectWifi()
        AppConfig.deviceCode = ""
        AppConfig.wifiSsid = ""
        AppConfig.wifiPass = ""
        AppConfig.wifiBssid = ""
        AppConfig.connectCode = ""
        clearSessionIfDisconnected()
    }

    /**
     * Connects the device from the last scan using the credentials in AppConfig. bindType "0"
     * stores a WifiConfig as the session's hotspot and connects over Wi-Fi; any other value stores
     * a BleConfig and connects over Bluetooth. An already connected link only gets a toast.
     * bindType and both delegate configs are cleared in every case, so a later list reload does
     * not retry the scan.
     */
    fun connectSelectedDevice() {
        if (bindType == "0") {
            if (communicationService?.isWifiConnected != true) {
                val code: String? = AppConfig.deviceCode
                if (code != null) {
                    SessionManager.getInstance().hotspotInfo =
                        WifiConfig(
                            code, AppConfig.wifiSsid.orEmpty(),
                            AppConfig.wifiPass.orEmpty(),
                            "192.168.4.1",
                            AppConfig.wifiBssid.orEmpty()
                        )
                    connectWifiDevice()
                }
            } else {
                delegate.showToast(getString(R.string.home_connected_device_tips))
            }
        } else {
            if (communicationService?.isBtConnected != true) {
                val code: String? = AppConfig.deviceCode
                if (code != null) {
                    SessionManager.getInstance().current =
                        BleConfig(code, AppConfig.bleSsid.orEmpty(), AppConfig.blePass.orEmpty())
                    connectBluetoothDevice()
                }
            } else {
                delegate.showToast(getString(R.string.home_connected_device_tips))
            }
        }
        bindType = ""
        delegate.wifiConfig = null
        delegate.bleConfig = null
    }

    /**
     * Decides what a scanned code leads to. An empty AppConfig.deviceCode does nothing, and the
     * code of the device on the current page connects. Another listed device asks to switch when
     * no session is live and shows a notice when one is. A code not in the list asks to add the
     * device. Example: a listed code, a different page shown and an empty boundDeviceCode give the
     * switch dialog.
     */
    fun checkDeviceBinding() {
        if (TextUtils.isEmpty(AppConfig.deviceCode)) return
        val code = AppConfig.deviceCode
        val device = delegate.devices?.firstOrNull { it.deviceCode == code }
        if (device != null) {
            if (deviceCode == AppConfig.deviceCode) {
                connectSelectedDevice()
            } else if (TextUtils.isEmpty(boundDeviceCode)) {
                val confirmDialog = ConfirmDialog.show(requireActivity())
                confirmDialog.title = getString(R.string.common_tips)
                confirmDialog.message = getString(R.string.home_scan_device_change_same_tips)
                confirmDialog.cancelLabel = getString(R.string.common_cancel)
                confirmDialog.confirmLabel = getString(R.string.common_confirm)
                confirmDialog.callback = SwitchDeviceConfirmListener(this)
            } else {
                delegate.showKnowDialog(getString(R.string.home_connect_device_no_same_tips))
            }
        } else {
            val confirmDialog = ConfirmDialog.show(requireActivity())
            confirmDialog.title = getString(R.string.common_tips)
            confirmDialog.message = getString(R.string.home_add_device_to_my_device_tips)
            confirmDialog.cancelLabel = getString(R.string.common_cancel)
            confirmDialog.confirmLabel = getString(R.string.common_confirm)
            confirmDialog.callback = AddDeviceConfirmListener(this)
        }
    }

    fun startBleConnectTask() {
        // Queues BleConnectTask on the main thread, so it runs after the current callback returns.
        mainHandler.post(BleConnectTask(this))
    }

    fun unbindDeviceLicense() {
        // Releases the AMap navigation license bound to the shown device's code.
        AMapNavi.getInstance(requireActivity()).unBindDeviceLicense(deviceCode, UnbindLicenseCallback())
    }

    fun reconnectSavedDevice(
        index: Int,
        code: String
    ) {
        // After moving the banner to the saved device, Wi-Fi and Bluetooth are each tried when a
        // stored config exists for that code. Both paths go through the same toggle checks as the
        // state icons.
        delegate.setCurrentTab(index)
        if (ConfigStore.instance.findWifiConfig(code) != null) {
            connectWifi()
        }
        if (ConfigStore.instance.findBleConfig(code) != null) {
            connectBluetoothOrScan()
        }
    }

    fun onDeviceSessionStart() {
        // Marks the shown device as bound and raises the service's foreground notification,
        // printing an IllegalArgumentException from it. It then registers the data listener, saves
        // the code for the next start and queues pollDeviceLoop. The executor has one thread, so a
        // new loop waits until any earlier loop has ended.
        sessionStarted = true
        boundDeviceCode = deviceCode
        try {
            communicationService?.showForegroundNotification()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        // An existing listener is reused; clearSessionIfDisconnected nulls it when the session
        // ends.
        if (dataListener == null) {
            dataListener = DataReportListener()
        }
        communicationService?.listeners?.add(dataListener!!)
        ConfigStore.instance
            .putString("key_last_device_code", boundDeviceCode)
        singleThreadExecutor.execute {
            pollDeviceLoop()
        }
    }

    fun connectBluetoothOrScan() {
        // Works as a toggle. It refuses while another device's session is live, disconnects when
        // Bluetooth is connected, and connects with the stored BLE config for the shown device.
        // When no config is stored, it opens the QR scanner.
        if (!TextUtils.isEmpty(boundDeviceCode) && !isCurrentDeviceBound()) {
            delegate.showToast(getString(R.string.home_connect_device_not_more_tips))
        } else if (communicationService?.isBtConnected == true) {
            disconnectBle()
        } else {
            val config = ConfigStore.instance.findBleConfig(deviceCode)
            if (config != null) {
                SessionManager.getInstance().current = config
                connectBluetoothDevice()
            } else {
                QrCodeActivity.startForResult(requireActivity(), requestCodeScan)
            }
        }
    }

    fun connectBluetoothDevice() {
        // Passes three gates in order. The first is notification-listener access, asked for
        // through the settings screen and handled in onActivityResult. The second is the adapter
        // being on: it is enabled here with Connected pending, so bluetoothStateReceiver re-enters
        // this method. The third is the runtime permissions. A grant disconnects the activity's
        // notify-service BLE helper and then posts BleConnectTask.
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
        // After the dialog has been shown once, later calls skip this gate even while access is
        // still off.
        if (!AppUtils.isNotificationListenerEnabled(requireActivity()) && !bluetoothAuthDialogShown) {
            bluetoothAuthDialogShown = true
            val confirmDialog = ConfirmDialog.show(requireActivity())
            confirmDialog.title = getString(R.string.common_tips)
            confirmDialog.message = getString(R.string.home_connect_bluetooth_auth_tips)
            confirmDialog.cancelLabel = getString(R.string.common_cancel)
            confirmDialog.confirmLabel = getString(R.string.common_confirm)
            confirmDialog.callback = object : ConfirmDialog.Callback {
                override fun onConfirm(dialog: DialogFragment) {
                    requireActivity().startActivityForResult(
                        Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),
                        requestCodeNotify
                    )
                    dialog.dismiss()
                }

                override fun onCancel(dialog: DialogFragment) {
                    dialog.dismiss()
                }
            }
        } else if (!defaultAdapter.isEnabled) {
            if (delegate.hasBluetoothPermission()) {
                defaultAdapter.enable()
                pendingBluetoothAction = HomeDelegate.DeviceState.Connected
            }
        } else {
            val sdk = Build.VERSION.SDK_INT
            // The permission set depends on API level. Android 12 and later need location plus
            // scan and connect; Android 6 to 11 need location plus BLUETOOTH; older versions need
            // only BLUETOOTH. Example: SDK 30 requests the two location permissions and BLUETOOTH.
            val permissions = when {
                sdk >= Build.VERSION_CODES.S -> arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
                sdk >= Build.VERSION_CODES.M -> arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.BLUETOOTH
                )
                else -> arrayOf(Manifest.permission.BLUETOOTH)
            }
            PermissionRequest(requireActivity()).request("蓝牙相关", permissions, object : PermissionRequest.PermissionCallback {
                @SuppressLint("MissingPermission")
                override fun onGranted() {
                    val mainTab = activity as MainTabActivity
                    mainTab.notifyService?.bleHelper?.disconnect()
                    startBleConnectTask()
                }

                // A denial leaves the connection unstarted and shows no message.
                override fun onDenied() {}
            })
        }
    }

    fun connectWifiDevice() {
        // With Wi-Fi off, records WifiOff so the receiver re-enters this method rather than
        // connectWifi. With Wi-Fi on, the service connects and reports through
        // WifiConnectCallback.
        if (!AppUtils.isWifiEnabled(requireActivity())) {
            val confirmDialog = ConfirmDialog.show(requireActivity())
            confirmDialog.title = getString(R.string.common_tips)
            confirmDialog.message = getString(R.string.home_connect_wifi_auth_tips)
            confirmDialog.cancelLabel = getString(R.string.common_cancel)
            confirmDialog.confirmLabel = getString(R.string.common_confirm)
            confirmDialog.callback = object : ConfirmDialog.Callback {
                override fun onConfirm(dialog: DialogFragment) {
                    AppUtils.enableWifi()
                    pendingWifiAction = HomeDelegate.WifiState.WifiOff
                    dialog.dismiss()
                }

                override fun onCancel(dialog: DialogFragment) {
                    dialog.dismiss()
                }
            }
        } else {
            communicationService?.connectWifi(WifiConnectCallback(this))
        }
    }

    fun connectWifi() {
        // Works as the Wi-Fi toggle. It refuses while another device's session is live,
        // disconnects when connected, and connects with the shown device's stored config. When no
        // config is stored, it opens the QR scanner.
        if (!TextUtils.isEmpty(boundDeviceCode) && !isCurrentDeviceBound()) {
            delegate.showToast(getString(R.string.home_connect_device_not_more_tips))
        } else if (communicationService?.isWifiConnected == true) {
            disconnectWifi()
        } else {
            val config = ConfigStore.instance.findWifiConfig(deviceCode)
            if (config != null) {
                SessionManager.getInstance().hotspotInfo = config
                connectWifiDevice()
            } else {
                QrCodeActivity.startForResult(requireActivity(), requestCodeScan)
            }
        }
    }

    val wifiStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // A missing extra yields 0, which is not WIFI_STATE_ENABLED, so nothing happens.
            val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)

            // Only the enabled state is handled, and the pending action picks what to resume, once:
            // it goes back to WifiOn, which does nothing.
            when (state) {
                WifiManager.WIFI_STATE_ENABLED -> {/* WIFI已打开 */
                    val action = pendingWifiAction
                    pendingWifiAction = HomeDelegate.WifiState.WifiOn
                    // Example: WifiUnknown from onWifiStateClick runs connectWifi, and WifiOff
                    // from connectWifiDevice runs connectWifiDevice again.
                    when (action) {
                        HomeDelegate.WifiState.WifiUnknown -> {
                            connectWifi()
                        }

                        HomeDelegate.WifiState.WifiOff -> {
                            connectWifiDevice()
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            val state =
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)

            // Only STATE_ON is handled, and the pending action runs once: it goes back to
            // Disconnected, which does nothing.
            when (state) {
                BluetoothAdapter.STATE_ON -> {/* Bluetooth已打开 */

                    val action = pendingBluetoothAction
                    pendingBluetoothAction = HomeDelegate.DeviceState.Disconnected
                    // Example: Pending from onBluetoothStateClick runs connectBluetoothOrScan, and
                    // Connected from connectBluetoothDevice re-enters connectBluetoothDevice.
                    when (action) {
                        HomeDelegate.DeviceState.Pending -> {
                            connectBluetoothOrScan()
                        }

                        HomeDelegate.DeviceState.Connected -> {
                            connectBluetoothDevice()
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    // ── Communication fields ──────────────────────────────────────────────

    var communicationService: CommunicationService? = null

    /**
     * Each value is set before a radio is enabled and consumed by the matching receiver. The
     * defaults, Disconnected and WifiOn, mean nothing is pending.
     */
    var pendingBluetoothAction: HomeDelegate.DeviceState = HomeDelegate.DeviceState.Disconnected
    var pendingWifiAction: HomeDelegate.WifiState = HomeDelegate.WifiState.WifiOn

    // Keeps polling the device while the connection is alive
    fun pollDeviceLoop() {
        // Runs on singleThreadExecutor and ends when the service is null or reports no connection.
        // Each pass, about every 1.5 seconds, sends a handshake while in the foreground. It also
        // repeats a device-info request until that reply is parsed, and makes a one-time clock
        // sync.
        while (communicationService?.isConnected == true) {
            if (isForeground) {
                communicationService?.sendHandshake(6, 1, false)
            }
            try {
                Thread.sleep(1500L)
            } catch (e: InterruptedException) {
            }
            // This request repeats each pass until DataReportListener sees a frame starting with
            // 0xFC and sets deviceInfoReceived. Its payload is one zero byte.
            if (!deviceInfoReceived) {
                communicationService?.sendAndWait(
                    0xFD, ByteArray(1), 1,
                    false
                )
            }
            if (!timeSynced) {
                // Sync the device clock with the current time
                val curDate = DateUtil.getCurrentDate("HH:mm:ss")
                // Example: at 09:05:30, bytes 3 to 5 are 9, 5 and 30, after the three fixed bytes.
                val hms = curDate.split(":")
                val pkt = ByteArray(6)
                pkt[0] = 2
                pkt[1] = 21
                pkt[2] = 3
                pkt[3] = hms[0].toByte()
                pkt[4] = hms[1].toByte()
                pkt[5] = hms[2].toByte()
                communicationService?.send(0x1C, pkt, 6)
                // clearSessionIfDisconnected resets deviceInfoReceived but not this flag, so the
                // time is sent once per fragment rather than once per session.
                timeSynced = true
            }
        }
    }

    /**
     * DataReportListener writes this flag and the poll thread reads it; it is reset when the
     * session ends.
     */
    var deviceInfoReceived = false
    var timeSynced = false

    var dataListener: DataReportListener? = null

    /**
     * Limits the notification-access dialog to one showing per fragment instance.
     */
    var bluetoothAuthDialogShown = false

    /**
     * With a single thread, poll loops from successive sessions run one after another.
     */
    val singleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * 10240 bytes, shared with CommunicationService through responseBuffer.
     */
    val receiveBuffer = ByteArray(10240)

    /**
     * Ensures the saved-device reconnect in onDeviceListLoaded is attempted only on the first
     * successful load.
     */
    var initialDeviceSelected: Boolean = false

    /**
     * Handles reports for the bound session. It is added to the service listeners in
     * onDeviceSessionStart and removed in clearSessionIfDisconnected.
     */
    inner class DataReportListener : CommunicationService.DataListener {

        /**
         * Runs on the UI thread. The card and an open dialog are updated only when the shown
         * device is the bound one. Every report is still published to MQTT on a topic built from
         * boundDeviceCode; for example, code D1 gives demoapp/device/D1/reporting.
         */
        fun updateParamsAndPublish(data: String) {
            if (isCurrentDeviceBound()) {
                delegate.updateParamValues(data)
                val dialog = paramListDialog
                if (dialog != null && dialog.isVisible) {
                    dialog.updateParamValues(data)
                }
            }
            val publishTopic = "demoapp/device/$boundDeviceCode/reporting"
            if (mqttBound) {
                mqttService?.publish(publishTopic, data)
            }
        }

        /**
         * Every frame is dropped while the fragment is stopped. A first byte of 0xFC is parsed as
         * device info and 0x02 as realtime data, while other frames are ignored. UI work is posted
         * through runOnUiThread.
         */
        override fun onDataReceived(type: Int, length: Int, buff: ByteArray) {
            if (buff.isNotEmpty() && isForeground) {
                if (buff[0] == 0xFC.toByte()) {
                    val params = DeviceDataParser.parseDeviceInfo(buff, length)
                    deviceInfoReceived = true
                    // d_04 becomes armVerCode, which is compared with the server's version. d_01
                    // and d_02 build the server path, and any absent key gives an empty string.
                    var armVerCode = ""
                    val productVersion = if (params.has("d_01"))
                        CommonUtils.GetVerString((params.get("d_01") as String).toInt()) else ""
                    val hardwareVersion = if (params.has("d_02"))
                        CommonUtils.GetVerString((params.get("d_02") as String).toInt()) else ""
                    if (params.has("d_04")) {
                        armVerCode = CommonUtils.GetVerString((params.get("d_04") as String).toInt())
                    }

                    // Compare the device firmware version with the one published on the server
                    val url = "${AppModel.baseUrl}/demoapp/PD$productVersion/HD$hardwareVersion" +
                            '/' + Locale.getDefault().language + '-' + Locale.getDefault().country
                    val response = CommonUtils.httpGet("$url/VersionCode.html")
                    if (response != null && response != "") {
                        // The reply is split on underscores with trailing empty parts dropped.
                        // Only a reply of exactly seven parts is used, and its second part is the
                        // server version. Example: a_b_c_d_e_f_g gives b, and the tip shows when b
                        // differs from armVerCode.
                        val tokens = Regex("\\_").split(response, 0)
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                        if (tokens.size == 7) {
                            val newArmVerCode = tokens[1]
                            requireActivity().runOnUiThread {
                                delegate.setOtaTipVisible(armVerCode != newArmVerCode)
                            }
                        }
                    }
                } else if (buff[0] == 0x02.toByte()) {
                    val data = DeviceDataParser.parseRealtimeData(buff, length)
                    requireActivity().runOnUiThread {
                        updateParamsAndPublish(data)
                    }
                }
            }
        }
    }
}
