// Stand-in for the map SDK (no native code, no network): weather from services/data/weather.csv.
package com.amap.api.services.weather;

import android.content.Context;

import com.amap.api.StandIn;
import com.amap.api.services.core.AMapException;

public class WeatherSearch {
    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int resultCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int resultCode);
    }

    /** Result code when the data file has no row for the city, or a forecast is asked for. */
    static final int NO_DATA = -1;

    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    /** The answer reaches the listener on the main looper. */
    public void searchWeatherAsyn() {
        OnWeatherSearchListener l = listener;
        WeatherSearchQuery q = query;
        if (l == null) return;
        if (q != null && q.type != WeatherSearchQuery.LIVE) {
            StandIn.post(() -> l.onWeatherForecastSearched(null, NO_DATA));
            return;
        }
        // columns: city, adcode, weather, temperature, winddirection, windpower, humidity
        String city = q == null || q.city == null ? "" : q.city.trim();
        // The file is read and matched on the calling thread and only the listener call is posted,
        // whereas the SDK does the lookup in the background.
        for (String[] row : StandIn.readCsv("/com/amap/api/services/data/weather.csv")) {
            if (!city.isEmpty() && StandIn.inCity(city, row[0], row[1], row[1])) {
                LocalWeatherLiveResult result = new LocalWeatherLiveResult(
                        new LocalWeatherLive(row[2], row[3], row[4], row[5], row[6]));
                StandIn.post(() -> l.onWeatherLiveSearched(result, AMapException.CODE_AMAP_SUCCESS));
                return;
            }
        }
        StandIn.post(() -> l.onWeatherLiveSearched(null, NO_DATA));
    }
}
