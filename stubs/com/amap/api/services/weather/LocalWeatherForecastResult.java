// Stand-in for the map SDK (no native code, no network): named by the weather listener only; the
// stand-in has no forecasts.
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
}
