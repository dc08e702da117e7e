/*
 * Fixes the set of banner placements; each constant carries the lowercase string key exposed
 * through `type` and `getType()`, such as "homePageBanner".
 */
package com.norronor.app.api;

/**
 * 描述：广告板位置类型
 */

public enum BannerLocationEnum {
    AppStart("appStart"),                   // APP启动页
    HomePageBanner("homePageBanner"),       // 首页轮播
    HomePageAlert("homePageAlert"),         // 首页弹窗
    HomePage("homePage"),                   // 首页横幅
    GoodsList("goodsList"),                 // 商品列表页横幅
    OrderWriteOff("orderWriteOff");         // 订单核销

    public final String type;

    BannerLocationEnum(String type) {
        this.type = type;
    }

    public final String getType() {
        return type;
    }
}
