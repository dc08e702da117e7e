// Stand-in for the map SDK (no native code, no network): what to complete as input tips.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class InputtipsQuery {
    final String keyword;
    final String city;
    LatLonPoint location;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    /** Tips nearer this point come first. */
    public void setLocation(LatLonPoint location) {
        this.location = location;
    }
}
