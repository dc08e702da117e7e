/*
 * Keeps one Bluetooth LE link to a bonded device, sends framed commands over one characteristic,
 * and shows a foreground notification while linked. onCreate must run first because it builds
 * bleHelper and, on Android 8 and later, the notification channel. findAndConnectDevice picks a
 * device, connects, finds the service and characteristic, records the MTU and sets connectionState
 * to 2, and sendPacket depends on that characteristic and MTU. reconnectIfNeeded checks several
 * conditions before a new attempt and shows the notification when the attempt succeeds, while the
 * disconnect listener sets connectionState back to 0 and removes the notification. Clients in the
 * same process reach the instance through LocalBinder.
 */
package com.norronor.comunication.ble.notify

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.content.ContextCompat
import app.res.DrawableIds
import app.res.StringIds
import app.bluetooth.BleHelper
import app.prefs.ConfigStore
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * 通知服务
 */
class BLENotifyService : Service() {
    private lateinit var notificationChannel: NotificationChannel
    /**
     * Holds the last Intent given to onStartCommand; it stays null if the service was only bound,
     * and then the notification opens the launcher activity.
     */
    private var lastIntent: Intent? = null

    lateinit var bleHelper: BleHelper //低功耗蓝牙帮助类
    private var service: BluetoothGattService? = null //低功耗蓝牙服务
    private var characteristic: BluetoothGattCharacteristic? = null //低功耗蓝牙属性类
    /**
     * sendPacket splits each frame into chunks of mtuSize minus 3 bytes. It stays 0 until
     * findAndConnectDevice succeeds, so frames must only be sent after a connection.
     */
    private var mtuSize = 0 //MTU
    /**
     * Written by findAndConnectDevice and by the disconnect listener; sendPacket stops retrying as
     * soon as it is not 2.
     */
    @JvmField var connectionState = 0 //蓝牙连接状态 0:断开  1:连接中  2:已连接
    /**
     * Set to true only after startForeground returns, so the disconnect listener knows whether
     * there is a foreground notification to remove.
     */
    private var isForeground = false //是否开启了前台服务

    /**
     * 保存最后连接上的蓝牙MAC
     */
    private var lastDeviceCode = ""

    /**
     * 自动重连开关
     */
    @JvmField var autoConnectEnabled = false


    //定时任务
    private val timer = Timer()
    /**
     * Used by the 10-second limit in reconnectIfNeeded; its start value of 0 means the first call
     * is never held back.
     */
    private var lastReconnectTime: Long = 0 //最后一次重连时间
    private val reconnectTask: TimerTask = object : TimerTask() {
        override fun run() {}
    }

    /**
     * Synchronized, so callers that overlap cannot both get past the 10-second limit and start two
     * connection attempts.
     */
    @Synchronized
    fun reconnectIfNeeded() {
        //只有自动重连打开，才会去重连
        if (!autoConnectEnabled) {
            return
        }

        //判断权限，没权限则不操作
        val result =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED
        // Before Android 12 there is no BLUETOOTH_CONNECT runtime permission, so on older versions
        // this check always passes.
        if (!result) {
            return
        }

        //距上次重连不足10秒则不操作
        if (System.currentTimeMillis() - lastReconnectTime < 10000L) {
            return
        }

        //蓝牙断开则会自动重连
        lastReconnectTime = System.currentTimeMillis()
        // The time is stored before the state is checked, so a call made while connected or
        // connecting still starts a new 10-second window. For example, after calls at 0 s and 5 s,
        // the call at 5 s does nothing even if the link dropped in between.
        if (connectionState == 0) {
            //必须打开蓝牙通知栏才会重连
            if (notifyEnabled) {
                // The notification starts only when this returns true, meaning a new link is ready
                // or the state was already 2.
                if (findAndConnectDevice()) {
                    startForegroundNotification()
                }
            }
        }
    }

    /**
     * Builds a frame of four 0xFE bytes, cmd, len as a big-endian 16-bit value, a header check
     * byte, the first len bytes of data and a closing sum byte. For example, len 3 gives a 12-byte
     * frame in which bytes 5 to 7 are 0, 3 and 3.
     */
    fun sendPacket(cmd: Int, data: ByteArray, len: Int) {
        val dataBuff = ByteArray(len + 9)
        dataBuff[0] = 0xFE.toByte()
        dataBuff[1] = 0xFE.toByte()
        dataBuff[2] = 0xFE.toByte()
        dataBuff[3] = 0xFE.toByte()
        dataBuff[4] = cmd.toByte()
        dataBuff[5] = (len shr 8).toByte()
        dataBuff[6] = len.toByte()
        // The header check is the low byte of the two length bytes added as unsigned values. For
        // example, len 0x01FF gives 0x01 + 0xFF = 0x100, which is stored as 0x00.
        dataBuff[7] = ((dataBuff[5].toInt() and 0xFF) + (dataBuff[6].toInt() and 0xFF) and 0xFF).toByte()
        if (len > 0) {
            System.arraycopy(data, 0, dataBuff, 8, len)
        }
        var sum = 0
        // The sum runs from cmd through the last data byte and includes the header check; adding
        // signed bytes still gives the same low 8 bits as adding them unsigned.
        for (i in 4 until len + 8) {
            sum += dataBuff[i].toInt()
        }
        dataBuff[len + 8] = (sum and 0xFF).toByte()

        //数据超过MTU时，需要拆包
        val mtuLen = mtuSize - 3
        var sendLen = dataBuff.size
        val buff = ByteArray(mtuLen) //发送缓冲区
        var str: String
        while (sendLen > 0) {
            if (sendLen > mtuLen) {
                // The offset dataBuff.size - sendLen is where the unsent part begins, so chunks go
                // out in frame order.
                System.arraycopy(dataBuff, dataBuff.size - sendLen, buff, 0, mtuLen)
                for (i in buff.indices) {
                    str = Integer.toHexString(buff[i].toInt() and 0xFF)
                    if (str.length < 2) {
                        str = "0$str"
                    }
                }
                // Retries the same chunk until the write is accepted. It stops only when
                // connectionState is no longer 2, and then drops the rest of the frame without
                // reporting it.
                while (true) {
                    val b = bleHelper.writeCharacteristic(buff, characteristic)
                    if (b) {
                        break
                    } else if (connectionState != 2) {
                        return
                    }
                }
                sendLen -= mtuLen
            } else {
                // The last chunk gets a buffer of exactly the remaining size, so no old bytes left
                // in buff are written.
                val sndBuffer = ByteArray(sendLen)
                System.arraycopy(dataBuff, dataBuff.size - sendLen, sndBuffer, 0, sendLen)
                for (i in sndBuffer.indices) {
                    str = Integer.toHexString(sndBuffer[i].toInt() and 0xFF)
                    if (str.length < 2) {
                        str = "0$str"
                    }
                }
                while (true) {
                    val b = bleHelper.writeCharacteristic(sndBuffer, characteristic)
                    if (b) {
                        break
                    } else if (connectionState != 2) {
                        return
                    }
                }
                sendLen = 0
            }
        }
    }

    /**
     * Loaded in onCreate with a default of true; reconnectIfNeeded reconnects only while it is
     * set.
     */
    private var notifyEnabled = false //通知栏开关

    //自动打开蓝牙开关
    var autoEnableBluetooth = false
    private val binder: IBinder = LocalBinder()

    /**
     * Returned from onBind, so a client in the same process can cast the IBinder and call the
     * service's methods directly.
     */
    inner class LocalBinder : Binder() {
        val service: BLENotifyService
            get() = this@BLENotifyService
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Stored so that startForegroundNotification can read its MainActivityName extra.
        lastIntent = intent
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 查找设备并连接到设备
     */
    fun findAndConnectDevice(): Boolean {
        // Returns true when a link with the characteristic is ready or already existed. Returns
        // false when no device qualifies, when an attempt is already in progress, or when
        // connecting or finding the service fails.
        var findDevice: BluetoothDevice? = null //找到的设备

        //已绑定的设备
        val bondedDevices =
            (applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.bondedDevices
        val devices = HashSet<BluetoothDevice>()
        if (bondedDevices != null && bondedDevices.size > 0) {
            devices.addAll(bondedDevices)
        }

        //过滤符合的设备
        val deviceSet = HashSet<BluetoothDevice>()
        for (dev in devices) {
            // Only bonded devices of type LE are candidates; dual-mode devices are skipped.
            if (dev.type == BluetoothDevice.DEVICE_TYPE_LE) {
                deviceSet.add(dev)
            }
        }

        //获取上次连接的设备
        lastDeviceCode = ConfigStore.instance.getString("key_last_device_code", "")

        //匹配设备
        var isContain = false //是否包含上次连接的设备
        var item: BluetoothDevice
        if (deviceSet.size > 0) {
            val deviceIt: Iterator<BluetoothDevice> = deviceSet.iterator()
            while (deviceIt.hasNext()) {
                item = deviceIt.next()
                if (item.name == null) {
                    continue
                }
                //过滤非本系统需要的设备
                if (!this.bleHelper.matchWildcard(item.name, "SmartBT*") &&
                    !this.bleHelper.matchWildcard(
                        item.name,
                        "SmartVA*"
                    )
                ) {
                    continue
                }

                //找到上次连接的设备之前，记录当前匹配的设备
                if (!isContain) {
                    // findDevice follows each matching device until the saved one is found, then
                    // stays on it. If the saved device is the second of three matches, the second
                    // is chosen; without it, the last match in HashSet order is used.
                    findDevice = item
                }
                //尝试找到上次连接的设备
                if (item.address.replace(":", "") == lastDeviceCode) {
                    // The saved code is compared with the device address after its colons are
                    // removed.
                    isContain = true
                }
            }
        }

        //未搜索到设备
        if (findDevice == null) {
            return false
        }

        //连接
        if (connectionState == 2) {
            return true
        } else if (connectionState == 1) {
            return false
        }

        // Setting 1 before connecting makes other calls return false instead of opening a second
        // link. The state goes back to 0 as soon as connect returns and becomes 2 only after the
        // characteristic is found.
        connectionState = 1

        val result = this.bleHelper.connect(findDevice!!.address)
        connectionState = 0
        // Two service UUIDs are tried in turn, and the characteristic is looked up in whichever
        // service was found.
        if (result) {
            //找服务
            service = bleHelper.gatt!!.getService(UUID.fromString("0000FEE0-0000-1000-8000-00805f9b34fb"))

            //找不到则尝试另一个蓝牙服务
            if (service == null) {
                service =
                    bleHelper.gatt!!.getService(UUID.fromString("0000F660-0000-1000-8000-00805f9b34fb"))
            }

            //收发特征值
            if (service != null) {
                characteristic =
                    service!!.getCharacteristic(UUID.fromString("0000FEE4-0000-1000-8000-00805f9b34fb"))

                // Without the characteristic, sendPacket has nothing to write to, so the code
                // disconnects and returns false.
                if (characteristic != null) {
                    // The listener is set only on a fully prepared link; it puts the state back to
                    // 0 and removes the foreground notification if one is showing.
                    bleHelper.listener = BleHelper.DisconnectListener {
                        //断开连接时
                        connectionState = 0
                        //关闭提示通知
                        if (isForeground) {
                            stopForeground(true)
                        }
                        isForeground = false
                    }

                    //MTU
                    mtuSize = bleHelper.mtu

                    //更新连接状态
                    connectionState = 2
                    return true
                }
            }

            //找服务失败，断开连接返回
            bleHelper.disconnect()
        }

        return false
    }

    //Notification id 必须是非零值
    /**
     * 开始前台通知
     */
    fun startForegroundNotification() {
        // Works only on Android 8 and later, where onCreate created notificationChannel; on older
        // versions nothing is shown and isForeground stays false.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationBuilder =
                    Notification.Builder(this, notificationChannel.id)

                //MainActivityName
                val intentNotifyRestart = Intent(Intent.ACTION_MAIN)
                intentNotifyRestart.action = Intent.ACTION_MAIN
                intentNotifyRestart.addCategory(Intent.CATEGORY_LAUNCHER)
                // Without a MainActivityName extra the app's launcher activity opens.
                intentNotifyRestart.setPackage(application.packageName)
                lastIntent?.getStringExtra("MainActivityName")?.let {
                    // An extra value of ui.HomeActivity makes the component the package name
                    // followed by .ui.HomeActivity, which takes the place of the launcher lookup.
                    intentNotifyRestart.component = ComponentName(application.packageName, application.packageName + "." + it)
                }
                intentNotifyRestart.flags =
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK
                val pendingIntent: PendingIntent
                // Android 12 and later require a mutability flag, so FLAG_IMMUTABLE is added
                // there. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                // updates its extras.
                pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.getActivity(
                        application.applicationContext,
                        0,
                        intentNotifyRestart,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getActivity(
                        application.applicationContext,
                        0,
                        intentNotifyRestart,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }

                //前台服务通知
                val notification =
                    notificationBuilder.setContentTitle(getString(StringIds.app_name))
                        .setContentText(getString(StringIds.FrontServiceTips)) //设置通知内容
                        .setAutoCancel(true) //打开程序后图标消失
                        .setShowWhen(false)
                        .setWhen(System.currentTimeMillis())
                        .setSmallIcon(DrawableIds.ic_launcher)
                        .setContentIntent(pendingIntent) //设置点击打开的Intent
                        .build()
                startForeground(1, notification)
                isForeground = true
            }
        } catch (e: IllegalArgumentException) {
            // Only IllegalArgumentException is caught here; any other exception from building or
            // starting the notification passes up to the caller.
            e.printStackTrace()
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    @SuppressLint("InvalidWakeLockTag")
    override fun onCreate() {
        super.onCreate()
        // Created here, so findAndConnectDevice and sendPacket can only be used after onCreate has
        // run.
        this.bleHelper = BleHelper(this)

        //定时任务
        this.timer.schedule(this.reconnectTask, RECONNECT_START_AFTER, RECONNECT_PERIOD)

        //通知栏开关
        notifyEnabled =
            ConfigStore.instance.getBoolean(
                "key_notify_enable",
                true
            )

        //打开蓝牙
        if (notifyEnabled && autoEnableBluetooth) {
            if (!bleHelper.adapter.isEnabled) {
                // Bluetooth is turned on only when it is off and the connect permission check
                // passes.
                if (this.bleHelper.hasConnectPermission()) {
                    bleHelper.adapter.enable()
                }
            }
        }

        //服务通知
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The channel is created only on Android 8 and later, and startForegroundNotification
        // reads notificationChannel only under the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW keeps the channel from making sound or showing a heads-up.
            notificationChannel = NotificationChannel(
                "channel_id_1", "Smart Meter",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }

    companion object {
        val TAG = BLENotifyService::class.java.name

        /**
         * 定时任务首次执行延迟
         * 定时任务执行间隔
         */
        private const val RECONNECT_START_AFTER: Long = 2000
        private const val RECONNECT_PERIOD: Long = 11000
    }
}
