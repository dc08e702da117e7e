/*
 * Each run starts a new BleManager scan with a new HomeBleCallback for the same fragment, and
 * nothing is kept between runs.
 */
package com.norronor.app.ui.home

import app.ui.home.HomeBleCallback
import com.clj.fastble.BleManager

/** Scans for the selected device over BLE; HomeBleCallback links to the first SmartBT-/SmartVA- device found. */
class BleConnectTask(private val fragment: HomeFragment) : Runnable {
    override fun run() {
        BleManager.getInstance().scan(HomeBleCallback(fragment))
    }
}
