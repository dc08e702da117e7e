// Stand-in for the map SDK (no native code, no network): the live weather of a city.
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private final String weather, temperature, windDirection, windPower, humidity;

    LocalWeatherLive(String weather, String temperature, String windDirection, String windPower, String humidity) {
        this.weather = weather;
        this.temperature = temperature;
        this.windDirection = windDirection;
        this.windPower = windPower;
        this.humidity = humidity;
    }

    public String getWeather() {
        return weather;
    }

    /** Degrees Celsius. */
    public String getTemperature() {
        return temperature;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindPower() {
        return windPower;
    }

    /** Percent. */
    public String getHumidity() {
        return humidity;
    }
}
