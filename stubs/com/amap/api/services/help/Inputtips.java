// Stand-in for the map SDK (no native code, no network): input tips from the places in
// services/data/pois.csv whose name or address contains the keyword, in the query's city.
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.StandIn;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int resultCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** The tips, nearest to the query's location first, reach the listener on the main looper. */
    public void requestInputtipsAsyn() {
        // The places are searched on the calling thread and only the listener call is posted,
        // whereas the SDK runs the request in the background.
        List<Tip> tips = new ArrayList<>();
        for (String[] row : StandIn.findPlaces(query.keyword, query.city, query.location, 0, true)) {
            LatLonPoint point = new LatLonPoint(Double.parseDouble(row[StandIn.LAT]), Double.parseDouble(row[StandIn.LNG]));
            String district = row[StandIn.PROVINCE] + row[StandIn.CITY] + row[StandIn.DISTRICT];
            tips.add(new Tip(row[StandIn.NAME], district, row[StandIn.ADDRESS], point));
        }
        InputtipsListener l = listener;
        if (l != null) StandIn.post(() -> l.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS));
    }
}
