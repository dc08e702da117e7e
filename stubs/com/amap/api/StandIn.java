// Stand-in for the map SDK (no native code, no network): helpers shared by the stand-in classes.
package com.amap.api;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class StandIn {
    /** Columns of services/data/pois.csv. */
    public static final int ID = 0, NAME = 1, LAT = 2, LNG = 3, ADDRESS = 4, PROVINCE = 5, CITY = 6,
            CITY_CODE = 7, AD_CODE = 8, DISTRICT = 9;

    private StandIn() {
    }

    /** Runs r on the main looper, the way the SDK hands its asynchronous answers back. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Great-circle distance in metres (haversine, mean earth radius). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Rows of a comma-separated data file on the class path, without its header line and blank lines. */
    public static List<String[]> readCsv(String resource) {
        List<String[]> rows = new ArrayList<>();
        InputStream in = StandIn.class.getResourceAsStream(resource);
        if (in == null) return rows;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            reader.readLine();
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) rows.add(line.split(",", -1));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /** True when city is empty or names the row's city: its name (with or without 市), city code or ad code. */
    public static boolean inCity(String city, String name, String cityCode, String adCode) {
        if (city == null || city.trim().isEmpty()) return true;
        String c = city.trim();
        return name.startsWith(c) || c.equals(name) || c.equals(cityCode) || c.equals(adCode);
    }

    /**
     * Places of pois.csv whose name or address contains keyword (none for a blank one), in city, within radius metres of
     * center when radius > 0, nearest first when nearestFirst is set and a center is given.
     */
    public static List<String[]> findPlaces(String keyword, String city, LatLonPoint center, int radius,
                                            boolean nearestFirst) {
        List<String[]> found = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) return found;
        String k = keyword.trim().toLowerCase();
        for (String[] row : readCsv("/com/amap/api/services/data/pois.csv")) {
            boolean named = row[NAME].toLowerCase().contains(k) || row[ADDRESS].toLowerCase().contains(k);
            if (!named || !inCity(city, row[CITY], row[CITY_CODE], row[AD_CODE])) continue;
            if (center != null && radius > 0 && distanceTo(center, row) > radius) continue;
            found.add(row);
        }
        if (center != null && nearestFirst) {
            found.sort(Comparator.comparingDouble(row -> distanceTo(center, row)));
        }
        return found;
    }

    private static double distanceTo(LatLonPoint p, String[] row) {
        return distance(p.getLatitude(), p.getLongitude(),
                Double.parseDouble(row[LAT]), Double.parseDouble(row[LNG]));
    }
}
