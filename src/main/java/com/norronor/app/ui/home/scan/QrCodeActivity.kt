/*
 * Runs the QR scanning screen. On each start it requests camera permission, and a ZXing view spots
 * two-dimensional codes. A "Wifi=" or "Bt=" payload is parsed into AppConstants, and the screen
 * then finishes with RESULT_OK. QrCodeDelegate supplies the view binding, the light icon and the
 * click wiring, while this class keeps the flash state and stops or destroys the scanner in onStop
 * and onDestroy. Any other payload, or a parse failure, leaves the screen open and resumes
 * spotting after a delay.
 */
package com.norronor.app.ui.home.scan

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.view.View
import com.norronor.app.constant.AppConstants
import app.permission.alert.AlertInfo
import app.permission.PermissionRequest
import app.ui.base.PermissionFragment
import app.ui.home.scan.callback.ScanPermissionCallback
import cn.bingoogolapple.qrcode.core.BarcodeType
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.plassen.app.R

/**
 * 二维码扫描界面
 */
class QrCodeActivity : PermissionFragment<QrCodeDelegate>(), QRCodeView.Delegate {
    /**
     * Set in onInitData, so it is null until then and every use goes through a safe call.
     */
    @JvmField
    var scanView: ZXingView? = null
    /**
     * Tracks whether the flashlight was turned on here; toggleFlash and the bright-light branch of
     * onCameraAmbientBrightnessChanged keep it and the icon in step.
     */
    private var flashOn = false
    /**
     * Bound to the main looper, so the delayed resumeScanning runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        // The returned Intent carries a "type" extra, "0" for Wi-Fi and "1" for Bluetooth.
        @JvmStatic
        fun startForResult(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, QrCodeActivity::class.java), requestCode)
        }
    }

    override fun getDelegateClass(): Class<QrCodeDelegate> = QrCodeDelegate::class.java

    override fun onScanQRCodeOpenCameraError() {

    }

    override fun onInitData() {
        super.onInitData()
        delegate.setOnClickListeners({ toggleFlash(it) }, R.id.iv_scan_light)
        scanView = delegate.getBinding().zxingView
        // Routes success, camera-error and brightness callbacks to this activity.
        scanView?.setDelegate(this)
        // 设置扫码类型
        scanView?.setType(BarcodeType.TWO_DIMENSION, null)
    }

    private fun toggleFlash(view: View) {
        if (!flashOn) {
            flashOn = true
            scanView?.openFlashlight()
            delegate.setLightIcon(R.drawable.scan_light_pre)
        } else {
            flashOn = false
            scanView?.closeFlashlight()
            delegate.setLightIcon(R.drawable.scan_light_def)
        }
    }

    // 12 位的 MAC 字符串每两位插入一个冒号，长度不符时返回空串
    fun formatMac(value: String?): String {
        // For example, "001A2B3C4D5E" gets colons after indices 1, 3, 5, 7 and 9, giving
        // "00:1A:2B:3C:4D:5E"; index 11 is last, so there is no trailing colon.
        val sb = StringBuilder()
        if (value?.length == 12) {
            for (i in 0 until value.length) {
                sb.append(value[i])
                if (i % 2 != 0 && i < value.length - 1) {
                    sb.append(":")
                }
            }
        }
        return sb.toString()
    }

    private fun resumeScanning() {
        // Restarts spotting on the running preview; it is only called from the delayed post in
        // onScanQRCodeSuccess.
        scanView?.startSpot()
    }

    /**
     * 扫码成功的回调逻辑
     */
    override fun onScanQRCodeSuccess(content: String?) {
        // A null content becomes empty text, which matches neither marker, so only the delayed
        // retry runs.
        val text = content ?: ""
        // 成功震动提示
        (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200)
        delegate.getBinding().tvResult.text = content
        // The raw content is written to tvResult, but the view is hidden.
        delegate.getBinding().tvResult.visibility = View.GONE
        try {
            if (text.contains("Wifi=")) { // 扫描wifi二维码
                // For example, "Wifi=Home#pw1#001A2B3C4D5E&MachineID=M7&ProductID=3" gives ssid
                // "Home", pass "pw1", bssid "00:1A:2B:3C:4D:5E", deviceCode "M7" and deviceType
                // "BT-3". Fewer than three '#' parts throws, which is caught below, but any fields
                // already assigned keep their new values.
                val splits = text.split("Wifi=")[1].split("&")
                val wifiInfo = splits[0].split("#")
                /*
                 * 扫描wifi二维码
                 */
                AppConstants.wifiSsid = wifiInfo[0]
                AppConstants.wifiPass = wifiInfo[1]
                AppConstants.wifiBssid = formatMac(wifiInfo[2])
                // MachineID and ProductID are optional and are read by position after '&', not by
                // key.
                if (splits.size > 1) {
                    AppConstants.deviceCode = splits[1].replace("MachineID=","")
                }
                if (splits.size > 2) {
                    AppConstants.deviceType = "BT-${splits[2].replace("ProductID=", "")}"
                }

                val type = "0"

                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                intent.putExtra("type", type)
                finish()
            } else if (text.contains("Bt=")) { // 扫描蓝牙二维码
                // The layout matches Wi-Fi but has two '#' parts, MAC first and then password; for
                // example, "Bt=001A2B3C4D5E#1234" gives bleSsid "00:1A:2B:3C:4D:5E" and blePass
                // "1234".
                val splits =
                    text.split("Bt=")[1].split("&")

                /*
                 * 扫描蓝牙二维码
                 */
                val btInfo = splits[0].split("#")
                AppConstants.bleSsid = formatMac(btInfo[0])
                AppConstants.blePass = btInfo[1]
                if (splits.size > 1) {
                    AppConstants.deviceCode = splits[1].replace("MachineID=", "")
                }
                if (splits.size > 2) {
                    AppConstants.deviceType = "BT-${splits[2].replace("ProductID=", "")}"
                }

                val type = "1"

                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                intent.putExtra("type", type)
                finish()
            }
        } catch (e: Exception){
            e.printStackTrace()
            showToast("二维码格式不正确~")
        }
        // Unless a code finished the screen, spotting restarts after 1200 ms, also after a parse
        // failure.
        if (!isFinishing) handler.postDelayed({
            resumeScanning()
        }, 1200)
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val text = scanView?.scanBoxView?.tipText
        if (isDark) {
            // The contains check stops the hint from being appended again on repeated dark
            // callbacks.
            if (!text!!.contains("\n环境过暗，请打开闪光灯")) {
                scanView?.scanBoxView?.tipText = "$text\n环境过暗，请打开闪光灯"
                delegate.getBinding().ivScanLight.visibility = View.VISIBLE
            }
        } else {
            if (text!!.contains("\n环境过暗，请打开闪光灯")) {
                // Cutting at the hint restores the earlier tip text; the flash is also forced off,
                // since its button is about to be hidden.
                val tipText = text.substring(0, text.indexOf("\n环境过暗，请打开闪光灯"))
                scanView?.scanBoxView?.tipText = tipText
                flashOn = false
                scanView?.closeFlashlight()
                delegate.setLightIcon(R.drawable.scan_light_def)
                delegate.getBinding().ivScanLight.visibility = View.GONE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // 相机权限
        PermissionRequest().apply {
            permissions = arrayOf(Manifest.permission.CAMERA)
            alertInfo = AlertInfo(
                getString(R.string.permission_title_camera),
                getString(R.string.permission_title_camera_desc)
            )
            // The callback is given a reference back to this request before request() runs.
            callback = ScanPermissionCallback(this@QrCodeActivity).also { it.request = this }
        }.request()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        delegate.getBinding().ivBack.setOnClickListener { finishOnClick(it) }
    }

    private fun finishOnClick(view: View) {
        finish()
    }

    override fun onStop() {
        // 关闭摄像头预览
        scanView?.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        // 销毁二维码扫描控件
        scanView?.onDestroy()
        super.onDestroy()
    }
}
