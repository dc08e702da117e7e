// Stand-in for the map SDK (no native code, no network): which city's weather to look up.
package com.amap.api.services.weather;

public class WeatherSearchQuery {
    static final int LIVE = 1;

    final String city;
    final int type;

    /** city: name or ad code; type 1 = live weather (the stand-in has no forecasts). */
    public WeatherSearchQuery(String city, int type) {
        this.city = city;
        this.type = type;
    }
}
