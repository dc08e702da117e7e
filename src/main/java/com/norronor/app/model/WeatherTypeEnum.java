/*
 * Maps weather condition names, given as Chinese strings in `state`, to Android drawable resource
 * ids in the generated R class for display icons. No lookup method exists here, so matching a text
 * condition to a constant means scanning `values()` and comparing `state`. `WeiZhi` is the unknown
 * case, paired with its own icon.
 */
package com.norronor.app.model;

import com.plassen.app.R;

public enum WeatherTypeEnum {
    Qing("晴", R.mipmap.ic_qing),
    DuoYun("多云", R.mipmap.ic_duoyun),
    Yin("阴", R.mipmap.ic_yin),
    YouF("有风", R.mipmap.ic_youf),
    PingJ("平静", R.mipmap.ic_pingj),
    WeiF("微风", R.mipmap.ic_weif),
    HeF("和风", R.mipmap.ic_hef),
    QingF("清风", R.mipmap.ic_qingf),
    QiangFJinF("强风/劲风", R.mipmap.ic_qiangfjinf),
    JiF("疾风", R.mipmap.ic_jif),
    DaF("大风", R.mipmap.ic_daf),
    LeiF("烈风", R.mipmap.ic_lief),
    FBao("风暴", R.mipmap.ic_fbao),
    KuangBaoF("狂暴风", R.mipmap.ic_kuangbaof),
    BiaoF("飙风", R.mipmap.ic_juf),
    ReDaiFBao("热带风暴", R.mipmap.ic_redaifbao),
    Mai("霾", R.mipmap.ic_mai),
    ZhenYu("阵雨", R.mipmap.ic_zhenyu),
    /**
     * The two thunder-shower states use different icons: `ic_leizhenyu2` here and `ic_leizhenyu1`
     * for `QiangLeiZhenYu`.
     */
    LeiZhenYu("雷阵雨", R.mipmap.ic_leizhenyu2),
    LeiZhenYuBB("雷阵雨并伴有冰雹", R.mipmap.ic_leizhenyubbybb3),
    XiaoYu("小雨", R.mipmap.ic_xiaoyu),
    ZhongYu("中雨", R.mipmap.ic_zhongyu),
    DaYu("大雨", R.mipmap.ic_dayu),
    BaoYu("暴雨", R.mipmap.ic_baoyu),
    DaBaoYu("大暴雨", R.mipmap.ic_dabaoyu),
    TeDaBaoYu("特大暴雨", R.mipmap.ic_tedabaoyu),
    QiangZhenYu("强阵雨", R.mipmap.ic_qiangzhenyu),
    QiangLeiZhenYu("强雷阵雨", R.mipmap.ic_leizhenyu1),
    JiDuanZhenYu("极端降雨", R.mipmap.ic_jiduanjiangyu),
    MMXiYu("毛毛雨/细雨", R.mipmap.ic_mmyuxiyu),
    YuJiaXue("雨夹雪", R.mipmap.ic_yujiaxue),
    ZhenYuJiaXue("阵雨夹雪", R.mipmap.ic_zhenyujiaxue),
    DongYu("冻雨", R.mipmap.ic_dongyu),
    ZhenXue("阵雪", R.mipmap.ic_zhenxue),
    XiaoXue("小雪", R.mipmap.ic_xiaoxue),
    ZhongXue("中雪", R.mipmap.ic_zhongxue),
    DaXue("大雪", R.mipmap.ic_daxue),
    BaoXue("暴雪", R.mipmap.ic_baoxue),
    /**
     * `FuChen` uses `ic_fuchen2`, while `YangSha` on the next line uses `ic_fuchen`.
     */
    FuChen("浮尘", R.mipmap.ic_fuchen2),
    YangSha("扬沙", R.mipmap.ic_fuchen),
    ShaChenBao("沙尘暴", R.mipmap.ic_shachenbao),
    QiangShaChenBao("强沙尘暴", R.mipmap.ic_qiangshachenbao),
    LongJuangF("龙卷风", R.mipmap.ic_longjuanf),
    Wu("雾", R.mipmap.ic_mai),
    WeiZhi("未知", R.mipmap.ic_weizhi);

    public final String state;
    /**
     * Holds a resource id, not a drawable; it only resolves against this app's resources.
     */
    public final int icon;

    WeatherTypeEnum(String state, int icon) {
        this.state = state;
        this.icon = icon;
    }

    public final int getIcon() {
        return icon;
    }

    public final String getState() {
        return state;
    }
}
