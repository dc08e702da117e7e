package com.norronor.app.keyword.state

import app.keyword.state.LiveState

/** A device was picked from the BLE device list. */
object DeviceChosenState : LiveState<Boolean>(null)
