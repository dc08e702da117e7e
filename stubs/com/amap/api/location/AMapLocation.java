// Stand-in for the map SDK (no native code, no network): a location fix, read from this machine's
// settings: Java system properties amap.location.<key>, else location.properties beside this class.
// Keys: lat, lng, province, city, citycode, adcode, district, street, poiname, description,
// buildingid, address. Without a usable lat/lng the fix carries an error.
package com.amap.api.location;

import android.location.Location;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class AMapLocation extends Location {
    static final int ERROR_NO_FIX = 12;

    private int errorCode;
    private String errorInfo = "success";
    private String address = "", province = "", city = "", cityCode = "", adCode = "", district = "",
            street = "", poiName = "", description = "", buildingId = "";

    private AMapLocation() {
        super("lbs");
    }

    static AMapLocation fromSettings(boolean withAddress) {
        Properties defaults = new Properties();
        try (InputStream in = AMapLocation.class.getResourceAsStream("location.properties")) {
            if (in != null) defaults.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A key set as a system property wins. A key missing there falls back to
        // location.properties, then to the default passed to getProperty.
        Properties settings = new Properties(defaults);
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("amap.location.")) {
                settings.setProperty(key.substring(14), System.getProperty(key));
            }
        }
        AMapLocation fix = new AMapLocation();
        try {
            fix.setLatitude(Double.parseDouble(settings.getProperty("lat", "").trim()));
            fix.setLongitude(Double.parseDouble(settings.getProperty("lng", "").trim()));
        } catch (NumberFormatException e) {
            // Returns before the address fields are read, so a fix without a position always has
            // empty address fields.
            fix.errorCode = ERROR_NO_FIX;
            fix.errorInfo = "no position set (amap.location.lat / amap.location.lng)";
            return fix;
        }
        if (withAddress) {
            fix.address = settings.getProperty("address", "");
            fix.province = settings.getProperty("province", "");
            fix.city = settings.getProperty("city", "");
            fix.cityCode = settings.getProperty("citycode", "");
            fix.adCode = settings.getProperty("adcode", "");
            fix.district = settings.getProperty("district", "");
            fix.street = settings.getProperty("street", "");
            fix.poiName = settings.getProperty("poiname", "");
            fix.description = settings.getProperty("description", "");
            fix.buildingId = settings.getProperty("buildingid", "");
        }
        return fix;
    }

    /** 0 for a fix. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getDescription() {
        return description;
    }

    public String getBuildingId() {
        return buildingId;
    }
}
