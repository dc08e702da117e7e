/*
 * Lists the banner media kinds; each constant pairs a short string code with an int, from "p"/0
 * for pictures to "vr"/2.
 */
package com.norronor.app.api;

/**
 * 描述：广告类型
 */
public enum BannerTypeEnum {
    Picture("p", 0),         // 图片
    Video("v", 1),           // 视频
    VR("vr", 2);             // vr

    public final String type;
    public final int value;

    BannerTypeEnum(String type, int value) {
        this.type = type;
        this.value = value;
    }

    public final String getType() {
        return type;
    }

    public final int getValue() {
        return value;
    }
}
