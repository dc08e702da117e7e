/*
 * Firmware update states, each pairing a lowercase string key with a Chinese label; the first
 * constant and its key keep the spelling "pedding".
 */
package com.norronor.app.model;

public enum FirmwareStateEnum {
    Pedding("pedding", "待更新"),      // 待更新
    Processing("processing", "更新中"), // 更新中
    Failed("failed", "更新失败"),       // 更新失败
    Success("success", "更新成功");     // 更新成功

    public final String state;
    public final String desc;

    FirmwareStateEnum(String state, String desc) {
        this.state = state;
        this.desc = desc;
    }

    public final String getState() {
        return state;
    }

    public final String getDesc() {
        return desc;
    }
}
