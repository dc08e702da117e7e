/*
 * Hosts the app's main tab screen and drives its startup work: a version check that can download
 * and install a newer APK, binding the BLE notify service, location permission prompts and AMap
 * positioning, and the Bluetooth enable, permission and device-picking flows. Results come back
 * through LiveData observers, permission callbacks, onActivityResult request codes and Aria
 * download callbacks, and each one starts the next step of its flow. The chosen device and the
 * location fix are written into AppConstants and announced through DeviceChosenState and
 * LocationFixState. onInitData must run first, because it sets the location listener, registers
 * for downloads and binds the service that later steps use.
 */
package com.norronor.app.ui.tab

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.clj.fastble.BleManager
import com.plassen.app.BuildConfig
import com.plassen.app.R
import com.norronor.app.api.Version
import com.norronor.app.base.framework.InfoResult
import com.norronor.app.constant.AppConstants
import app.core.frame.mvp.base.observer.ObserverWrapper
import app.keyword.state.BleLinkState
import com.norronor.app.keyword.state.DeviceChosenState
import app.keyword.state.LocationFixState
import app.keyword.state.BadgeCountState
import com.norronor.app.model.CommonModel
import app.permission.PermissionCallback
import app.permission.PermissionManager
import app.permission.PermissionRequest
import app.permission.alert.AlertInfo as Rationale
import app.ui.base.PermissionFragment
import app.ui.dialog.ConfirmDialog
import app.ui.swipe.StateHolder
import app.ui.tab.DeviceScanCallback
import app.ui.tab.update.VersionUpdateDialog
import app.user.bluetooth.BluetoothDialog
import app.ui.ext.getViewModel
import app.util.AppUtils
import com.norronor.app.util.LocalStorage
import com.norronor.comunication.ble.notify.BLENotifyService
import java.io.File
import java.util.Locale

class MainTabActivity : PermissionFragment<MainTabDelegate>() {
    override fun getDelegateClass(): Class<MainTabDelegate> = MainTabDelegate::class.java

    private var bluetoothAdapter: BluetoothAdapter? = null
    private var versionDialog: VersionUpdateDialog? = null

    /**
     * Each flow that leaves for another screen has its own request code, so onActivityResult can
     * tell which step to resume.
     */
    private val bluetoothRequestCode = 0x1010
    private val locationSettingsRequestCode = 0x1011
    private val locationServiceRequestCode = 0x1012
    
    /**
     * The view model is resolved on first access and cached after that.
     */
    private val commonModelLazy: Lazy<CommonModel> = lazy {
        getViewModel(CommonModel::class.java)
    }

    /**
     * Kept as a field so the permission callback, the selection handler and the scan flow all act
     * on the same dialog; this class never clears it after dismissal.
     */
    @JvmField var bluetoothDialog: BluetoothDialog? = null
    private var locationClient: AMapLocationClient? = null
    /**
     * One option object is filled in once and reapplied on every startLocation call.
     */
    private val locationOption: AMapLocationClientOption = AMapLocationClientOption()
    private var locationListener: AMapLocationListener? = null

    override fun onInitData() {
        super.onInitData()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        // Registering lets Aria deliver download progress and completion for this activity to
        // onTaskRunning and onTaskComplete.
        Aria.download(this).register()
        BadgeCountState.liveData.observe(this, ObserverWrapper(this, Observer {
            updateCartBadge(it)
        }))
        commonModelLazy.value.versionLiveData.observe(this, ObserverWrapper(this, Observer {
            handleVersionResult(it)
        }))
        // The listener must exist before checkLocationPermission below, because startLocation
        // hands it to the client only when the client is first created.
        locationListener = AMapLocationListener { location ->
            handleLocation(location)
        }
        
        commonModelLazy.value.versionCheck()

        val intent = Intent(this@MainTabActivity, BLENotifyService::class.java)
        // BIND_AUTO_CREATE creates the service if needed; notifyService stays null until
        // onServiceConnected runs, so code that uses it must allow for null.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)

        checkLocationPermission()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 500 毫秒内再次按返回键才交给系统处理
            val exit: Boolean
            // Example: a first press at 10 000 ms stores that time and shows the hint; a second
            // press at 10 400 ms is within 500 ms and falls through to the default back handling.
            if (System.currentTimeMillis() - StateHolder.lastClickTime > 500) {
                StateHolder.lastClickTime = System.currentTimeMillis()
                exit = false
            } else {
                exit = true
            }
            if (!exit) {
                delegate.showToast(getString(R.string.home_back_tips))
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun handleVersionResult(result: InfoResult<Version>) {
        if (result.isSuccess()) {
            try {
                val data = result.data?.latestVersion
                // The dots are dropped to get one number for the file name, e.g. 1.2.3 gives 123.
                val newVersion = data?.replace(".", "")?.toInt()?: 0
                // Part by part, a missing part as 0: 1.0.10 is above 1.0.9, 2.0 above 1.0.0.
                val newParts = data?.split(".")?.map { it.toInt() } ?: listOf(0)
                // Any part that is not a plain integer, such as the 0-rc in 1.0-rc, throws
                // NumberFormatException, and the catch below then shows no dialog.
                val currentParts = BuildConfig.VERSION_NAME.split(".").map { it.toInt() }
                val order = (0 until maxOf(newParts.size, currentParts.size))
                    .map { newParts.getOrElse(it) { 0 }.compareTo(currentParts.getOrElse(it) { 0 }) }
                // The dialog appears only when the first differing part is higher on the server;
                // with 2.1 against 2.1.0 every entry is 0, firstOrNull gives null and nothing is
                // shown.
                if (order.firstOrNull { it != 0 } == 1) {
                    VersionUpdateDialog().also { dialog ->
                        dialog.show(supportFragmentManager, "VersionUpdateDialog")
                        // hideCancel follows the server's force-update flag, which leaves only the
                        // download path when the flag is set.
                        dialog.hideCancel = result.data?.isForceUpdate()
                        versionDialog = dialog
                        // Confirm starts an Aria download into the app's external Downloads folder
                        // under a name built from the joined version and the current time, e.g.
                        // sample_version123_<millis>.apk, so each attempt writes a new file; a
                        // missing url starts nothing.
                        dialog.onConfirm = {
                            result.data!!.url?.let { url ->
                                Aria.download(this)
                                    .load(url)
                                    .setFilePath(
                                        File(
                                            getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                                            "sample_version%1\$d_%2\$d.apk".format(
                                                Locale.getDefault(),
                                                newVersion,
                                                System.currentTimeMillis()
                                            )
                                        ).path
                                    ).create()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Download.onTaskRunning
    fun onTaskRunning(task: DownloadTask) {
        // Aria reports percent complete, and it is forwarded to the update dialog if one was
        // shown.
        versionDialog?.updateProgress(task.percent)
    }

    @Download.onTaskComplete
    fun onTaskComplete(task: DownloadTask) {
        versionDialog?.updateProgress(100)
        versionDialog?.dismiss()
        // This path is the one set when the download was created in handleVersionResult.
        val file = File(task.downloadEntity.filePath)
        if (file.exists()) {
            var uri = Uri.fromFile(file)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 通过FileProvider创建一个content类型的Uri
                var path: String? = null
                val scheme = uri.scheme
                // Uri.fromFile always yields the file scheme, so this branch supplies the path
                // here; the content branch reads the DATA column instead.
                if (scheme == null || "file" == scheme) {
                    path = uri.path
                } else if ("content" == scheme) {
                    val cursor = contentResolver.query(
                        uri,
                        arrayOf(MediaStore.Images.ImageColumns.DATA),
                        null,
                        null,
                        null
                    )
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            val columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                            if (columnIndex > -1) {
                                path = cursor.getString(columnIndex)
                            }
                        }
                        cursor.close()
                    }
                }
                // The authority has to match the FileProvider declared for the app, which is the
                // application id followed by .android7.fileprovider.
                uri = FileProvider.getUriForFile(
                    applicationContext,
                    String.format("%s.android7.fileprovider", BuildConfig.APPLICATION_ID),
                    File(path)
                )
            }
            val intent = Intent(Intent.ACTION_VIEW)
            // NEW_TASK lets the installer run as its own task, and the read grant lets it open the
            // content Uri.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // This MIME type routes the intent to the system package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            startActivity(intent)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onDestroy() {
        // Drops a pending showLocationTipsDialog post so that it cannot run against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null)
        // unbindService throws IllegalArgumentException when the service is not bound, so the
        // unbind and the BLE teardown sit in a try and super.onDestroy always runs.
        try {
            unbindService(serviceConnection)
            BleManager.getInstance().destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Set only while the service is connected: it is null before binding completes and after a
     * disconnect.
     */
    var notifyService: BLENotifyService? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            notifyService = (iBinder as BLENotifyService.LocalBinder).service
            // Starting the service as well as binding it keeps it running independently of this
            // binding.
            startService(Intent(this@MainTabActivity,BLENotifyService::class.java))
            notifyService!!.autoEnableBluetooth = true

        }


        override fun onServiceDisconnected(name: ComponentName) {
            notifyService =null
        }
    }

    /**
     * Handles every AMap fix while continuous location runs; only a fix with errorCode 0 and a
     * non-empty address is used.
     */
    private fun handleLocation(location:AMapLocation?){
        location?.let {
            if (it.errorCode == 0) {
                if (!TextUtils.isEmpty(it.address)) {
                    // The first usable fix stops updates, so with the 2 s interval, location runs
                    // only until an address is resolved.
                    locationClient?.stopLocation()
                    AppConstants.city = it.city
                    AppConstants.cityCode = it.cityCode
                    AppConstants.adCode = it.adCode
                    AppConstants.latitude = it.latitude
                    AppConstants.longitude = it.longitude
                    // The province name is removed wherever it appears in the address before it is
                    // stored.
                    AppConstants.address = it.address.replace(it.province, "")
                    // postValue may be called from any thread and delivers on the main thread,
                    // telling observers that the location fields are filled.
                    LocationFixState.liveData.postValue(true)
                }
            }
        }
    }


    private fun updateCartBadge(num: Int) {
        // The cart count sits on the custom view of the fourth tab (index 3); if that tab or view
        // is missing, nothing happens.
        val tabText = delegate.viewBinding.tabLayout.getTabAt(3)?.customView?.findViewById<TextView>(R.id.tvCartNum)
        tabText?.let {
            // A count of 0 or below hides the badge, but the text is still updated.
            it.visibility = if (num > 0) View.VISIBLE else View.GONE
            it.text = num.toString()
        }
    }

    /** 检查蓝牙状态
     * 检查过程中，需要权限支持，若无权限则无法自动化开启蓝牙*/
    fun checkBluetooth() {
        //断开蓝牙
        if(BleLinkState.liveData.value==false){
            // Only an explicit false disconnects; a null value, when nothing has been posted yet,
            // skips this.
            notifyService?.bleHelper?.disconnect()
        }

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // A device with no Bluetooth adapter gets null here and takes the else branch, the same as
        // one with Bluetooth on.
        if (bluetoothAdapter != null && !bluetoothAdapter!!.isEnabled) {
            ConfirmDialog.show(this@MainTabActivity).also {
                it.title = getString(R.string.common_tips)
                it.message = getString(R.string.user_bluetooth_setting_open)
                it.cancelLabel = getString(R.string.common_cancel)
                it.confirmLabel = getString(R.string.common_confirm)
                it.callback = object : ConfirmDialog.Callback {
                    @SuppressLint("MissingPermission")
                    override fun onConfirm(dialog: DialogFragment) {
                        // On Android 12 and later, ACTION_REQUEST_ENABLE needs BLUETOOTH_CONNECT
                        // at run time, so that permission is asked for first.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            val request = PermissionRequest()
                            request.permissions = arrayOf(Manifest.permission.BLUETOOTH_CONNECT)
                            request.alertInfo = Rationale(
                                getString(R.string.permission_title_bluetooth),
                                getString(R.string.permission_title_bluetooth_desc)
                            )
                            val callback = object : PermissionCallback() {
                                override fun onPermissionGranted(requestCode: Int) {
                                    super.onPermissionGranted(requestCode)
                                    // The result returns to onActivityResult with
                                    // bluetoothRequestCode, which calls checkBluetooth again to
                                    // reach the permission and scan step.
                                    startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),bluetoothRequestCode)
                                }

                                override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
                                    super.onPermissionDenied(requestCode, permissions)
                                }
                            }
                            request.callback = callback
                            callback.request = request
                            request.request()
                        } else {
                            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),bluetoothRequestCode)
                        }
                        // The confirm dialog closes at once, without waiting for the permission
                        // result.
                        dialog.dismiss()
                    }

                    override fun onCancel(dialog: DialogFragment) {
                        dialog.dismiss()
                    }
                }
            }
        } else {
            //打开了蓝牙，安卓6.0以下直接申请权限，6.0以上先判断手机定位是否开启
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || AppUtils.isLocationEnabled(this)) {
                // 获取蓝牙定位权限
                showBluetoothDialog()
            } else {
                //手机没开启定位
                ConfirmDialog.show(this@MainTabActivity).also {
                    it.title = getString(R.string.common_tips)
                    it.message = getString(R.string.user_connect_bluetooth_location_tips)
                    it.cancelLabel = getString(R.string.common_cancel)
                    it.confirmLabel = getString(R.string.common_confirm)
                    it.callback = object : ConfirmDialog.Callback {
                        override fun onConfirm(dialog: DialogFragment) {
                            // Returns with locationSettingsRequestCode; onActivityResult then runs
                            // checkBluetooth again whatever the result code, so the location state
                            // is checked anew.
                            AppUtils.openLocationSettings(this@MainTabActivity,locationSettingsRequestCode)
                            dialog.dismiss()
                        }

                        override fun onCancel(dialog: DialogFragment) {
                            dialog.dismiss()
                        }
                    }
                }
            }
        }
    }

    private fun showBluetoothDialog() {
        val request = PermissionRequest()
        // The set depends on API level: 12 and later use the scan and connect permissions, 6 to 11
        // need location permission for BLE scan results, and below 6 only BLUETOOTH is listed.
        request.permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH
            )
        } else {
            arrayOf(Manifest.permission.BLUETOOTH)
        }
        request.alertInfo = Rationale(
            getString(R.string.permission_title_bluetooth),
            getString(R.string.permission_title_bluetooth_desc)
        )
        val callback = object : PermissionCallback() {
            override fun onPermissionGranted(requestCode: Int) {
                super.onPermissionGranted(requestCode)
                BluetoothDialog().also { dialog ->
                    // Shown at once, so the connected devices below can be listed in it.
                    dialog.showNow(supportFragmentManager, "BluetoothDialog")
                    bluetoothDialog = dialog
                }
                // Example: a device named SmartBT-01 with MAC AA:BB:CC:DD:EE:FF gives macId
                // AABBCCDDEEFF and deviceType BT-01; a null or other name only shows an error
                // toast, and the dialog stays open.
                bluetoothDialog?.onDeviceSelected = { device ->
                    // 只接受指定前缀的设备
                    if (device.name?.startsWith("SmartBT-") != true && device.name?.startsWith("SmartVA-") != true) {
                        delegate.showToast(getString(R.string.user_bluetooth_choose_error))
                    } else {
                        AppConstants.bleSsid = device.mac
                        AppConstants.deviceCode = "252346"
                        AppConstants.macId = device.mac.replace(":", "")
                        AppConstants.deviceType = device.name.replace("Smart", "")
                        DeviceChosenState.liveData.postValue(true)
                        // The scan stops once a device is picked or the dialog closes, so it does
                        // not keep running with no list to fill.
                        BleManager.getInstance().cancelScan()
                        bluetoothDialog?.dismiss()
                    }
                }
                bluetoothDialog?.onClosed = {
                    BleManager.getInstance().cancelScan()
                }
                // 已连接的设备先加入列表
                BleManager.getInstance().allConnectedDevice?.forEach {
                    // isAdded is checked for each device, so nothing is added once the dialog has
                    // been dismissed.
                    if (bluetoothDialog?.isAdded == true) {
                        bluetoothDialog?.addDevice(it)
                    }
                }
                // The scan starts only after the connected devices are listed, and its callback is
                // given this activity.
                BleManager.getInstance().scan(DeviceScanCallback(this@MainTabActivity))
            }

            override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
                super.onPermissionDenied(requestCode, permissions)
                // bluetoothDialog is still set if permission was granted earlier; otherwise the
                // safe call skips it.
                bluetoothDialog?.setScanIconVisible(false)
                delegate.showToast(getString(R.string.user_auth_error))
            }
        }
        request.callback = callback
        callback.request = request
        request.request()
    }

    fun requestLocationPermission(){
        // 申请定位权限
        val request = PermissionRequest()
        request.permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        request.alertInfo = Rationale(
            getString(R.string.permission_title_location),
            getString(R.string.permission_title_location_desc)
        )
        val callback = object : PermissionCallback() {
            override fun onPermissionGranted(requestCode: Int) {
                super.onPermissionGranted(requestCode)
                // The stored answer decides whether checkLocationPermission prompts again on later
                // launches.
                LocalStorage.instance.putBoolean("key_agree_location_permission",true)
                if (!AppUtils.isLocationEnabled(this@MainTabActivity)) {
                    //定位权限已申请,弹出提示，需要引导用户跳转设置打开定位服务功能
                    ConfirmDialog.show(this@MainTabActivity).also {
                        it.title = getString(R.string.common_tips)
                        it.message = getString(R.string.permission_title_location_open_desc)
                        it.cancelLabel = getString(R.string.common_cancel)
                        it.confirmLabel = getString(R.string.common_confirm)
                        it.callback = object : ConfirmDialog.Callback {
                            override fun onCancel(dialog: DialogFragment) {
                                dialog.dismiss()
                            }

                            override fun onConfirm(dialog: DialogFragment) {
                                // Returns with locationServiceRequestCode, where location starts
                                // only if the services are on by then.
                                AppUtils.openLocationSettings(this@MainTabActivity, locationServiceRequestCode)
                                dialog.dismiss()
                            }
                        }
                    }
                }else{
                    startLocation()
                }
            }

            override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
                super.onPermissionDenied(requestCode, permissions)
                // With false stored, checkLocationPermission no longer shows the tips dialog while
                // permission is missing.
                LocalStorage.instance.putBoolean("key_agree_location_permission",false)
            }
        }
        request.callback = callback
        callback.request = request
        request.request()
    }


    /**
     * Main-thread handler for the delayed tips dialog; onDestroy clears its queue.
     */
    private val handler = Handler(Looper.getMainLooper())


    /**
     * The stored flag defaults to true, so a user who was never asked sees the tips dialog; once a
     * denial stores false, nothing is shown here.
     */
    fun checkLocationPermission(){
        val permissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // If permission is already granted, this goes through requestLocationPermission, whose
        // granted branch checks location services and starts positioning.
        if(PermissionManager.getInstance().hasPermissions(*permissions)){
           requestLocationPermission()
        }else if(LocalStorage.instance.getBoolean("key_agree_location_permission", true)){
           //弹出提醒定位权限的弹窗
            handler.postDelayed({ showLocationTipsDialog(this@MainTabActivity) }, 1000)
        }
    }

    private fun showLocationTipsDialog(activity:MainTabActivity){
        // When the window is not visible, the check runs again and posts another attempt 1 s
        // later; this repeats until the window shows, permission is granted or the stored flag
        // turns false.
        if (activity.window.decorView.visibility==View.VISIBLE){
            ConfirmDialog.show(activity).also {
                it.title = getString(R.string.common_tips)
                it.message = getString(R.string.permission_title_location_tips)
                it.cancelLabel = getString(R.string.common_cancel)
                it.confirmLabel = getString(R.string.common_confirm)
                it.callback = object : ConfirmDialog.Callback {
                    override fun onCancel(dialog: DialogFragment) {
                        dialog.dismiss()
                    }

                    override fun onConfirm(dialog: DialogFragment) {
                        activity.requestLocationPermission()
                        dialog.dismiss()
                    }
                }
            }
        }else{
            activity.checkLocationPermission()
        }
    }

    fun startLocation(){
        // The client is built once with the listener from onInitData; later calls only reapply the
        // options and restart.
        if (locationClient == null) {
            locationClient = AMapLocationClient(applicationContext)
            locationClient?.setLocationOption(locationOption.apply {
                // The client runs in continuous high-accuracy mode with a 2 s interval and
                // addresses on, and does not wait for GPS first; handleLocation stops it after the
                // first fix with an address.
                setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                setGpsFirst(false)
                setHttpTimeOut(30000L)
                setInterval(2000L)
                setNeedAddress(true)
                setOnceLocation(false)
                setOnceLocationLatest(false)
                // This protocol setter is static, so it applies to AMap location as a whole, not
                // just to this option object.
                AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
                setSensorEnable(false)
                setWifiScan(true)
                setMockEnable(true)
            })
            locationClient?.setLocationListener(locationListener)
        }
        locationClient?.setLocationOption(locationOption)
        locationClient?.startLocation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The Bluetooth enable result counts only when the user accepted; declining ends the flow.
        if (resultCode == RESULT_OK) {
            if (requestCode == bluetoothRequestCode) {
                checkBluetooth()
            }
        }
        // These two cases ignore resultCode and check the current state instead.
        if (requestCode == locationSettingsRequestCode) {
            checkBluetooth()
        }else if(requestCode == locationServiceRequestCode){
            //定位权限已申请、定位服务也已打开
            if (AppUtils.isLocationEnabled(this)) {
                startLocation()
            }
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A missing tabIndex extra selects tab 1.
        val selectIndex: Int = intent.getIntExtra("tabIndex", 1)
        selectTab(selectIndex)
    }

    fun selectTab(index:Int){
        val viewPager = delegate.viewBinding.viewPager
        // false jumps straight to the page without the scroll animation.
        viewPager.setCurrentItem(index, false)
    }
}
