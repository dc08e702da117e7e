/*
 * Enumerates Bluetooth connection states; each pairs an int state from 0 to 2 with a Chinese
 * description for display.
 */
package com.norronor.app.model;

/**
 * 描述：蓝牙连接状态枚举
 */

public enum BluetoothStateEnum {
    CONN_STATE_CONNECTING(0,"连接中"),
    CONN_STATE_CONNECTED(1,"连接成功" ),
    CONN_STATE_FAILED(2,"连接失败" ) ;

    public final int state;
    public final String desc;

    BluetoothStateEnum(int state, String desc) {
        this.state = state;
        this.desc = desc;
    }


    public final String getDesc() {
        return desc;
    }

    public final int getState() {
        return state;
    }
}
