/*
 * Device status values; the state is a string, "0" for sleep or "1" for normal, and comes with a
 * Chinese description.
 */
package com.norronor.app.model;

/**
 * 描述：设备状态
 */
public enum EquipmentTypeEnum {
    SLEEP("0", "设备休眠"),      // 设备休眠
    NORMAL("1", "设备正常");     // 设备正常

    public final String state;
    public final String desc;

    EquipmentTypeEnum(String state, String desc) {
        this.state = state;
        this.desc = desc;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final String getState() {
        return this.state;
    }
}
