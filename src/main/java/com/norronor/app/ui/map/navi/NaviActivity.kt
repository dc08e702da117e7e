/*
 * Mirrors navigation output to a connected device through a bound CommunicationService, in one of
 * two modes. In map mode, a presentation is drawn on a virtual display backed by an ImageReader.
 * Each captured image is cropped, halved, JPEG-compressed and kept in jpegFrame under frameLock,
 * and a pool thread sends the latest frame each time the 100 ms frame timer releases
 * frameSemaphore. In simple mode, navigation updates become road-name, icon and remaining-distance
 * byte arrays, which the same loop sends when naviInfoChanged is set. The mode follows the link
 * state, the user's toggle and device feedback on command 160, and onDestroy cancels the timers,
 * interrupts the pool and releases the display.
 */
package com.norronor.app.ui.map.navi

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import app.keyword.state.BleLinkState
import app.keyword.state.WifiLinkState
import app.navi.display.BaseNaviActivity
import app.navi.display.NaviPresentation
import device.protocol.codec.FrameCodec
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.NaviInfo
import com.plassen.app.R
import com.norronor.app.model.bean.PointBean
import com.norronor.app.util.LocalStorage
import com.norronor.comunication.wifi.CommunicationService
import app.util.AppUtils
import app.core.frame.mvp.base.observer.ObserverWrapper
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore

class NaviActivity : BaseNaviActivity() {
    private    val startPoint: PointBean? by lazy { intent.getParcelableExtra<PointBean>("startPoint") }
    private    val endPoint: PointBean? by lazy { intent.getParcelableExtra<PointBean>("endPoint") }
    private    var naviInfo: NaviInfo? = null
    //导航剩余距离
    private  var remainDistanceBytes: ByteArray? = null
    /**
     * Read by the frame loop on a pool thread to choose between sending JPEG frames and sending
     * route data, and changed by the toggle button, syncMode and the feedback listener.
     */
    private    var isMapMode = true//是否地图模式，否则就是高德简洁导航模式
    /**
     * These are the defaults kept when the size request fails; otherwise runFrameLoop doubles the
     * values the device reports, e.g. 800 × 352 becomes 1600 × 704.
     */
    private    var imageWidth = 1600
    private    var imageHeight = 704
    /**
     * Message code that the handler treats as a request to create the virtual display, so creation
     * runs on the main looper after runFrameLoop has settled the size.
     */
    private    var displayMessageWhat = 0
    private    var serviceBound = false
    private    var imageDpi = 320//屏幕像素密度dpi

    @SuppressLint("WrongConstant")
    private    var handler: Handler = Handler(Looper.getMainLooper(), object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == displayMessageWhat) {
                imageReader = ImageReader.newInstance(imageWidth, imageHeight, PixelFormat.RGBA_8888, 2)
                imageReader!!.setOnImageAvailableListener(imageAvailableListener, Handler(Looper.getMainLooper()))

                virtualDisplay = displayManager!!.createVirtualDisplay(
                    "NaviVirtualDisplay", imageWidth, imageHeight, imageDpi, imageReader!!.surface, DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION, null, null
                )
            }
            return false
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewDelegate.setOnClickListeners(View.OnClickListener { view: View? ->
            //点击返回
            finish()
        }, R.id.v_left)
        // The toggle only works while the Wi-Fi link is up; with only Bluetooth it shows a toast,
        // whose text depends on whether Wi-Fi is enabled on the phone.
        viewDelegate.setOnClickListeners(View.OnClickListener { view: View? ->
            if (WifiLinkState.state.value == true) {
                //如果是地图模式就允许切换地图和简洁模式
                isMapMode = !isMapMode
                viewDelegate.updateNaviMode(isMapMode)
                // Captured so the queued task sends the mode chosen by this click, even if
                // isMapMode changes before the task runs; 6 means map mode and 5 simple mode,
                // matching the feedback listener.
                val isMap = isMapMode
                executor.execute {
                    /* 进行可能耗时的操作 */
                    communicationService?.sendAndWait(160, byteArrayOf((if (isMap) 6 else 5).toByte()), 1, false)
                }
            } else if (BleLinkState.state.value == true) {
                val isWifiConnect = AppUtils.isWifiEnabled(this)
                viewDelegate.showToast(getString(if (isWifiConnect) R.string.str_bluetooth_support_simple_navi_tips else R.string.str_wifi_not_connect_tips))
            }
        }, R.id.v_right)

        // Both link observers call syncMode, so any link change derives the mode again and resends
        // it.
        val mapModeObserver: Observer<Boolean> = object : Observer<Boolean> {
            override fun onChanged(connected: Boolean) {
                syncMode()
            }
        }
        WifiLinkState.state.observe(this, ObserverWrapper<Boolean>(this, mapModeObserver))
        val simpleModeObserver: Observer<Boolean> = object : Observer<Boolean> {
            override fun onChanged(connected: Boolean) {
                syncMode()
            }
        }
        BleLinkState.state.observe(this, ObserverWrapper<Boolean>(this, simpleModeObserver))
        // The intent extra sets the starting mode, and a later syncMode may replace it.
        isMapMode = intent.getBooleanExtra("isMapNavi", true) //是否是地图导航，否则是高德简洁导航
        // Timers, the display listener and the service binding are set up only if a link is up;
        // otherwise serviceConnection never fires and no frame loop runs.
        if (WifiLinkState.state.value == true || BleLinkState.state.value == true) {
            statsTimer.schedule(statsTask, 1000L, 1000L) //定时统计
            // Each tick adds one permit, so at most about ten frames go out per second; permits
            // pile up if sending is slower than the ticks.
            frameTimer.schedule(frameTask, 100L, 100L) //0.1s刷新一张图
            displayManager = getSystemService(DISPLAY_SERVICE) as DisplayManager
            displayManager!!.registerDisplayListener(displayListener, null)
            val intent = Intent(this@NaviActivity, CommunicationService::class.java)
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE) //开启服务
        }

        handler.postDelayed(Runnable { this.requestIgnoreBatteryOptimization() }, 1500)
    }

    /**
     * Prompts at most once while the stored key is non-empty: the key is written after the
     * attempt, whether the settings screen opened or the toast was shown.
     */
    private fun requestIgnoreBatteryOptimization() {
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        //判断手机 >= 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //没有加入白名单
            if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                //是否弹出过提示
                val show = LocalStorage.getString("key_ignore_battery_optimizations")
                //没有弹出过
                if (show.isNullOrEmpty()) {
                    try {
                        val intent = Intent()
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                        intent.setData(Uri.parse("package:$packageName"))
                        startActivity(intent)
                    } catch (e: Exception) {
                        viewDelegate.showToast("无法关闭电池优化,请手动关闭！")
                    }
                    LocalStorage.putString("key_ignore_battery_optimizations", "true")
                }
            }
        }
    }

    /**
     * Two mode commands are queued before shutdownNow; shutdownNow interrupts the frame loop's
     * semaphore wait, which ends runFrameLoop.
     */
    override fun onDestroy() {
        executor.execute(Runnable {
            val command = byteArrayOf(2.toByte())
            communicationService?.sendAndWait(160, command, 1, false)
            command[0] = 5
            communicationService?.sendAndWait(160, command, 1, false)
        })
        statsTimer.cancel()
        frameTimer.cancel()
        executor.shutdownNow()
        // The feedback listener is removed before unbinding, so the service stops calling into
        // this activity.
        if (serviceBound) {
            if (communicationService != null) {
                communicationService!!.listeners.remove(feedbackListener!!)
            }
            unbindService(serviceConnection)
        }
        if (virtualDisplay != null) {
            virtualDisplay!!.release()
            virtualDisplay = null
            if (presentation != null) {
                presentation!!.dismiss()
                presentation!!.mapView.onDestroy()
                presentation = null
            }
        }
        // The listener is cleared before close, so no image callback reaches a closed reader.
        if (imageReader != null) {
            imageReader!!.setOnImageAvailableListener(null, null)
            imageReader!!.close()
        }

        displayManager?.unregisterDisplayListener(displayListener)
        super.onDestroy()
    }

    override fun onArriveDestination() {}

    /**
     * Registered with a null handler from onCreate, so callbacks run on the main looper; any added
     * display, including the virtual one, gets the presentation.
     */
    internal  var displayListener: DisplayManager.DisplayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {
            showOnDisplay(displayId)
        }

        // Tears down the current presentation whichever display was removed.
        override fun onDisplayRemoved(displayId: Int) {
            if (presentation != null) {
                presentation!!.dismiss()
                presentation!!.mapView.onDestroy()
                presentation = null
            }
        }

        override fun onDisplayChanged(displayId: Int) {
            println("display changed" + displayId)
        }
    }

    /**
     * Below Android O the presentation window becomes a system alert, and if overlay permission is
     * missing the settings screen opens and showing waits for onActivityResult. A failure is only
     * printed, leaving presentation set but not shown.
     */
    private fun showOnDisplay(displayId: Int) {
        val display = (getSystemService(DISPLAY_SERVICE) as DisplayManager).getDisplay(displayId)
        if (display != null) {
            try {
                presentation = NaviPresentation(this, display)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    presentation!!.window!!.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                        // 申请悬浮窗权限，结果在 onActivityResult 中处理
                        AppUtils.openOverlaySettings(this, overlayRequestCode)
                    } else {
                        presentation!!.show()
                    }
                } else {
                    presentation!!.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Shows the presentation 500 ms after the overlay screen returns, whatever the resultCode;
        // a failure, such as permission still missing, is caught and printed.
        if (requestCode == overlayRequestCode) {
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                try {
                    presentation!!.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 500)
        }
    }

    /* 帧回调，将画面压缩为 JPEG 保存 */
    private    var imageAvailableListener = ImageReader.OnImageAvailableListener { reader: ImageReader ->
        val image = reader.acquireNextImage()
        if (image != null) {
            val width = image.width
            val height = image.height
            val planes = image.planes
            val buffer = planes[0].buffer
            val pixelStride = planes[0].pixelStride
            val rowStride = planes[0].rowStride
            // Rows can be wider than the image: with width 1600, pixelStride 4 and rowStride 6464,
            // padding is (6464 − 6400) / 4 = 16, so a 1616-wide bitmap matches the buffer layout
            // and is then cropped back to 1600.
            val paddingSize = (rowStride - pixelStride * width) / pixelStride
            val bitmap = Bitmap.createBitmap(width + paddingSize, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(buffer) //填充数据
            val originBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height) //去掉行尾填充
            if (originBitmap != null) {
                val matrix = Matrix()
                // Halves both sides, e.g. 1600 × 704 becomes 800 × 352, before JPEG compression at
                // quality 60.
                matrix.postScale(0.5f, 0.5f)
                val resizeBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.width, originBitmap.height, matrix, true)
                val baos = ByteArrayOutputStream()
                resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos)
                try {
                    // Only the newest frame is kept; a frame the loop has not yet sent is
                    // overwritten.
                    frameLock.acquire()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                jpegFrame = baos.toByteArray()
                frameLock.release()
            }
            // Closing returns the buffer to the reader; with only two images allowed, unclosed
            // images would stop new frames from arriving.
            image.close()
        }
    }
    private    var communicationService: CommunicationService? = null
    private    var displayManager: DisplayManager? = null
    private    var virtualDisplay: VirtualDisplay? = null
    private    var imageReader: ImageReader? = null
    private    var presentation: NaviPresentation? = null
    /**
     * Both counters are added to by the frame loop after each successful send and reset by
     * statsTask every second.
     */
    private    var bytesSent = 0 // 每秒发送字节数
    private    var framesSent = 0 // 每秒发送帧数

    private    var jpegFrame: ByteArray? = null

    private    var naviInfoChanged = false
    private  var roadNameBytes: ByteArray? = null
    private    var iconTypeBytes: ByteArray? = null

    private    var executor = Executors.newCachedThreadPool()

    /**
     * The update is converted at once; sendNaviInfo skips the conversion in map mode or before the
     * service connects.
     */
    override fun onNaviInfoUpdate(info: NaviInfo?) {
        naviInfo = info
        sendNaviInfo()
    }


    override fun onLocationChange(location: AMapNaviLocation?) {}


    private    val overlayRequestCode = 1
    /**
     * Starts at zero so the loop waits for the first timer tick; frameLock starts at one and acts
     * as a mutex over jpegFrame and the simple-mode arrays.
     */
    private    val frameSemaphore = Semaphore(0)
    private    val statsTimer = Timer()
    private    val frameTimer = Timer()

    // 统计信息
    private    var lastBytesPerSecond = 0
    private    var lastFramesPerSecond = 0
    /**
     * Takes the one-second counts and resets them; bytes are shown as KB by integer division, e.g.
     * 250000 becomes 250.
     */
    private    var statsTask: TimerTask = object : TimerTask() {
        override fun run() {
            lastBytesPerSecond = bytesSent
            lastFramesPerSecond = framesSent
            bytesSent = 0
            framesSent = 0
            val msg = "当前通信速率： " + lastBytesPerSecond / 1000 + "KB/S  每秒张数：" + lastFramesPerSecond
        }
    }

    private    var frameTask: TimerTask = object : TimerTask() {
        /*通知需要发送一帧*/
        override fun run() {
            frameSemaphore.release()
        }
    }
    private    val frameLock = Semaphore(1)

    /**
     * Used as the service's response buffer for the size request; width is read from bytes 4–5 and
     * height from bytes 6–7.
     */
    private    val dataBuffer = ByteArray(30)

    private    val serviceConnection: ServiceConnection = object : ServiceConnection {
        // readValue is reset, the frame loop is started on the pool, and only then is the feedback
        // listener added, so feedback can arrive while the loop is starting.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            serviceBound = true
            communicationService = (service as CommunicationService.LocalBinder).service
            communicationService!!.readValue = 0

            // 提交一个任务到线程池处理
            executor.execute {
                // runFrameLoop keeps one pool thread until shutdownNow. The cached pool creates
                // new threads for the other tasks.
                runFrameLoop()
            }

            communicationService!!.listeners.add(feedbackListener!!)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            communicationService = null
            serviceBound = false
        }
    }


    /**
     * Returns without change when there is no service, when in map mode or when there is no info.
     * Otherwise it rebuilds the three arrays under frameLock and flags them for the loop.
     */
    private    fun sendNaviInfo() {
        if (communicationService == null) {
            return
        }
        if (isMapMode) {
            return
        }
        if (naviInfo == null) {
            return
        }
        try {
            frameLock.acquire()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        try {
            this.roadNameBytes = naviInfo!!.nextRoadName.toByteArray(Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        this.iconTypeBytes = ByteArray(1)
        // toByte keeps the low 8 bits, so for example an icon type of 300 is sent as 44.
        this.iconTypeBytes!![0] = naviInfo!!.iconType.toByte()

        this.remainDistanceBytes = ByteArray(4)
        // The step's remaining distance is encoded by FrameCodec into four bytes at offset 0.
        FrameCodec.writeValue(naviInfo!!.curStepRetainDistance, this.remainDistanceBytes!!, 0, 4)
        this.naviInfoChanged = true
        frameLock.release()
    }


    private  var feedbackListener: CommunicationService.DataListener? = null

    /**
     * Set in init, before onCreate, so the non-null assertions in serviceConnection and onDestroy
     * hold. Feedback 5 switches to simple mode and rebuilds the data at once, feedback 6 switches
     * to map mode, and any other value is ignored.
     */
    init {
        /* 下位机反馈消息 */
        feedbackListener = object : CommunicationService.DataListener {
            override fun onDataReceived(cmd: Int, len: Int, data: ByteArray) {
                if (cmd == 160) {
                    val msg = "接收反馈CMD消息=" + data[0]
                    if (data[0].toInt() == 5) {
                        isMapMode = false
                        naviInfoChanged = true
                        sendNaviInfo()
                    }

                    if (data[0].toInt() == 6) {
                        isMapMode = true
                    }
                }
            }
        }

    }

    /**
     * On first run it asks the device for the image size with command 176 (a result of −1 keeps
     * the defaults), sends the starting mode if connected, and posts display creation to the main
     * thread. It then sleeps 500 ms and serves one frame-timer permit per pass until interrupted.
     */
    private  fun runFrameLoop() {
        if (virtualDisplay == null) {
            if (communicationService != null) {
                /* 请求导航图像大小 */
                val command = byteArrayOf(1.toByte())
                communicationService!!.responseBuffer = dataBuffer
                if (communicationService!!.send(176, command, 1) != -1) {
                    imageWidth = FrameCodec.readValue(dataBuffer, 4, 2) * 2
                    imageHeight = FrameCodec.readValue(dataBuffer, 6, 2) * 2
                    val msg = "导航图像大小为： " + imageWidth + " * " + imageHeight
                }
                if (communicationService != null && communicationService!!.isConnected) {
                    // 初始化切换导航模式
                    command[0] = (if (isMapMode) 0x6 else 0x5).toByte()
                    communicationService!!.send(160, command, 1) //设置导航显示模式
                }
            }
            val message = handler.obtainMessage()
            message.what = displayMessageWhat
            handler.sendMessage(message)
        }

        // An interrupt is onDestroy's shutdownNow: the loop ends and lets go of the pool thread.
        try {
            Thread.sleep(500)
        } catch (e: InterruptedException) {
            e.printStackTrace()
            return
        }

        while (true) {
            try {
                frameSemaphore.acquire()
            } catch (e: InterruptedException) {
                e.printStackTrace()
                return
            }
            if (isMapMode && jpegFrame != null) {
                // 地图导航投屏
                try {
                    frameLock.acquire()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // The frame is copied under the lock, so the capture callback can replace
                // jpegFrame while the copy is sent without holding the lock.
                val currentFrame = jpegFrame
                val valueSize = currentFrame!!.size
                val data = ByteArray(valueSize)
                System.arraycopy(currentFrame, 0, data, 0, currentFrame.size)
                frameLock.release()

                val transportInfo = ByteArray(32)
                transportInfo[6] = 0
                transportInfo[7] = 0
                // Frames go out only over Wi-Fi, and the counters grow only when sendData does not
                // return −1.
                if (communicationService!!.isWifiConnected) {
                    if (communicationService!!.sendData(data, transportInfo, false) != -1) {
                        // 字节发送成功，统计字节数
                        bytesSent += valueSize
                        framesSent++
                    }
                }
            }

            if (!isMapMode && naviInfoChanged) {
                // Cleared before sending, so an update that arrives during the sends is sent next.
                naviInfoChanged = false
                // 简易导航投屏
                if (roadNameBytes != null && roadNameBytes!!.size > 0) {
                    communicationService!!.sendAndWait(162, roadNameBytes!!, roadNameBytes!!.size, false)
                }

                if (iconTypeBytes != null && iconTypeBytes!!.size > 0) {
                    communicationService!!.sendAndWait(161, iconTypeBytes, 1, false)
                }

                if (remainDistanceBytes != null && remainDistanceBytes!!.size > 0) {
                    communicationService!!.sendAndWait(163, remainDistanceBytes!!, remainDistanceBytes!!.size, false)
                }


            }

            // Cleared on every tick in map mode, so an update that arrives while in map mode is
            // dropped rather than sent later.
            if (isMapMode) naviInfoChanged = false
        }
    }

    /**
     * Wi-Fi takes precedence over Bluetooth. If neither link is up the mode stays as it was, but
     * the view is still updated and the mode command is still sent.
     */
    private fun syncMode() {
        if (WifiLinkState.state.value == true) {
            isMapMode = true
        } else if (BleLinkState.state.value == true) {
            isMapMode = false
        }
        viewDelegate.updateNaviMode(isMapMode)
        val isMap = isMapMode
        executor.execute { // 进行可能耗时的操作
            communicationService?.sendAndWait(160, byteArrayOf((if (isMap) 0x6 else 0x5).toByte()), 1, false)
        }
    }
}
