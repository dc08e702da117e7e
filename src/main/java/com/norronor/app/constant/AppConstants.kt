package com.norronor.app.constant

/**
 * The app's shared state: where the phone is (from the location client), the selected device,
 * the device link's target and the fields read from a scanned device QR code.
 */
object AppConstants {
    // current location
    @JvmField var city: String? = null
    @JvmField var cityCode: String? = null
    @JvmField var adCode: String? = null
    @JvmField var address: String? = null
    @JvmField var latitude: Double? = null
    @JvmField var longitude: Double? = null

    // the selected device
    @JvmField var deviceCode: String? = null
    @JvmField var deviceType: String? = null
    @JvmField var mac: String? = null
    @JvmField var macId: String? = null
    @JvmField var deviceNo: String? = null
    @JvmField var deviceName: String? = null

    // the device link's target
    @JvmField var connectConfig: Any? = null
    @JvmField var connectTarget: Any? = null
    @JvmField var wifiSsid: String? = null
    @JvmField var wifiPass: String? = null
    @JvmField var wifiBssid: String? = null
    @JvmField var bleSsid: String? = null
    @JvmField var blePass: String? = null
    @JvmField var connectCode: String? = null

    // read from a device's QR code
    @JvmField var wifiName: String? = null
    @JvmField var wifiPassword: String? = null
    @JvmField var wifiMac: String? = null
    @JvmField var machineId: String? = null
    @JvmField var productId: String? = null
    @JvmField var btMac: String? = null
    @JvmField var btCode: String? = null
}
