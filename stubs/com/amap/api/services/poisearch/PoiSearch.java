// Stand-in for the map SDK (no native code, no network): POI search over the places in
// services/data/pois.csv: name or address contains the keyword, in the query's city, within the
// bound's radius, nearest first when the bound asks for it; pages counted from 0.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.StandIn;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    public static class Query {
        final String query;
        final String city;
        private int pageSize = 20;
        private int pageNum;

        /** The places carry no category, so ctgr is not used. */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }

        /** The places have no sub-POIs. */
        public void requireSubPois(boolean require) {
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;
        final boolean distanceSort;

        /** radius in metres. */
        public SearchBound(LatLonPoint center, int radius, boolean distanceSort) {
            this.center = center;
            this.radius = radius;
            this.distanceSort = distanceSort;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** The query's page reaches the listener on the main looper. */
    public void searchPOIAsyn() {
        // The search and paging run on the calling thread and only the listener call is posted,
        // whereas the SDK runs the search in the background.
        List<String[]> rows = bound == null
                ? StandIn.findPlaces(query.query, query.city, null, 0, false)
                : StandIn.findPlaces(query.query, query.city, bound.center, bound.radius, bound.distanceSort);
        int size = Math.max(1, query.getPageSize());
        int first = Math.max(0, query.getPageNum()) * size;
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (int i = first; i < rows.size() && i < first + size; i++) {
            String[] row = rows.get(i);
            PoiItem item = new PoiItem(row[StandIn.ID],
                    new LatLonPoint(Double.parseDouble(row[StandIn.LAT]), Double.parseDouble(row[StandIn.LNG])),
                    row[StandIn.NAME], row[StandIn.ADDRESS]);
            item.setProvinceName(row[StandIn.PROVINCE]);
            item.setCityName(row[StandIn.CITY]);
            item.setCityCode(row[StandIn.CITY_CODE]);
            item.setAdCode(row[StandIn.AD_CODE]);
            item.setAdName(row[StandIn.DISTRICT]);
            pois.add(item);
        }
        PoiResult result = new PoiResult(query, (rows.size() + size - 1) / size, pois);
        OnPoiSearchListener l = listener;
        if (l != null) StandIn.post(() -> l.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS));
    }
}
