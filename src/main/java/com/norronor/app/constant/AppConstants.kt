/*
 * Process-wide fields that start null and can be written and read from anywhere. @JvmField makes
 * them plain static fields for Java, with no getters or setters. Readers must expect null until a
 * writer sets a field.
 */
package com.norronor.app.constant

/**
 * The app's shared state: where the phone is (from the location client), the selected device and
 * the device link's target.
 */
object AppConstants {
    // current location
    @JvmField var city: String? = null
    @JvmField var cityCode: String? = null
    @JvmField var adCode: String? = null
    @JvmField var address: String? = null
    /**
     * These are boxed doubles, so null means no location yet rather than 0.0.
     */
    @JvmField var latitude: Double? = null
    @JvmField var longitude: Double? = null

    // the selected device
    @JvmField var deviceCode: String? = null
    @JvmField var deviceType: String? = null
    @JvmField var macId: String? = null

    // the device link's target
    @JvmField var connectConfig: Any? = null
    /**
     * Typed Any?, so readers must cast to whatever type the writer stored.
     */
    @JvmField var connectTarget: Any? = null
    @JvmField var wifiSsid: String? = null
    @JvmField var wifiPass: String? = null
    @JvmField var wifiBssid: String? = null
    @JvmField var bleSsid: String? = null
    @JvmField var blePass: String? = null
    @JvmField var connectCode: String? = null
}
