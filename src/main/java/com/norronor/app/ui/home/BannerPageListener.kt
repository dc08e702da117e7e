/*
 * Reacts to the device banner landing on a page. It records the page index and the device's id and
 * code on the host fragment, then refreshes the name, the page counter and the arrow states. It
 * also re-derives the Wi-Fi and Bluetooth indicators for that device and reloads its parameters.
 */
package com.norronor.app.ui.home

import android.view.View
import com.plassen.app.R
import com.norronor.app.api.DeviceInfo
import app.ui.swipe.StringUtils

/**
 * Page-selected callback for device banner.
 * Updates current device selection and refreshes UI.
 */
class BannerPageListener(private val host: HomeFragment) : (Int, DeviceInfo?) -> Unit {

    override fun invoke(position: Int, device: DeviceInfo?) {
        with(host) {
            selectedDeviceIndex = position
            val info = device!!
            deviceId = info.id
            deviceCode = info.deviceCode
            delegate.getBinding().layoutDevice.deviceNameText.text =
                StringUtils.defaultIfBlank(info.getDeviceName(), delegate.getString(R.string.app_name))
            // The counter is 1-based: page 0 of 3 devices reads 1/3.
            delegate.getBinding().layoutDevice.bannerIndexText.text =
                "${position + 1}/${delegate.getBannerFacade().getCount()}"
            // An arrow is marked selected at an end: the previous arrow on the first page, the
            // next arrow on the last page.
            delegate.getBinding().layoutDevice.previousDeviceImage.isSelected = (position == 0)
            delegate.getBinding().layoutDevice.nextDeviceImage.isSelected =
                (position + 1 == delegate.getBannerFacade().getCount())

            val total = delegate.getBannerFacade().getCount()
            // With a single device, both arrows are hidden.
            if (total == 1) {
                delegate.getBinding().layoutDevice.previousDeviceImage.visibility = View.GONE
                delegate.getBinding().layoutDevice.nextDeviceImage.visibility = View.GONE
            } else {
                delegate.getBinding().layoutDevice.previousDeviceImage.visibility = View.VISIBLE
                delegate.getBinding().layoutDevice.nextDeviceImage.visibility = View.VISIBLE
            }

            // Sync connection state for the newly selected device
            delegate.setWifiConnected(
                communicationService?.isWifiConnected == true && isCurrentDeviceBound()
            )
            delegate.setBleConnected(
                communicationService?.isBtConnected == true && isCurrentDeviceBound()
            )
            refreshParamList()
        }
    }
}
