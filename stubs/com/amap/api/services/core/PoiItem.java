// Stand-in for the map SDK (no native code, no network): a place found by search.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
    /**
     * The id is kept and written to the parcel, but this stub has no getter for it, unlike the
     * SDK's PoiItem, whose getPoiId returns it.
     */
    private final String id;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String cityCode, cityName, provinceName, adCode, adName, businessArea;

    public PoiItem(String id, LatLonPoint latLonPoint, String title, String snippet) {
        this.id = id;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getBusinessArea() {
        return businessArea;
    }

    public void setBusinessArea(String businessArea) {
        this.businessArea = businessArea;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(cityCode);
        dest.writeString(cityName);
        dest.writeString(provinceName);
        dest.writeString(adCode);
        dest.writeString(adName);
        dest.writeString(businessArea);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            PoiItem item = new PoiItem(in.readString(), in.readParcelable(LatLonPoint.class.getClassLoader()),
                    in.readString(), in.readString());
            item.cityCode = in.readString();
            item.cityName = in.readString();
            item.provinceName = in.readString();
            item.adCode = in.readString();
            item.adName = in.readString();
            item.businessArea = in.readString();
            return item;
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
