/*
 * Map search modes, each carrying the snake_case key returned by `getType()`.
 */
package com.norronor.app.model;

/**
 * 描述：地图搜索类型
 */
public enum MapSearchTypeEnum {
    SinglePoint("single_point"),    // 单点搜索
    MultiPoint("multi_point");      // 多点搜索

    public final String type;

    MapSearchTypeEnum(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }
}
