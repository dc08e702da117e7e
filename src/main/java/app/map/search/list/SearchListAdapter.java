/*
 * Shows place search results in a recycler list. Each row gets the place title, a distance and an
 * address. The distance is the great-circle distance from the position stored in AppConstants to
 * the place, shown in kilometres. The address joins province, city and snippet.
 */
package app.map.search.list;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.plassen.app.R;

import app.ui.binding.MapSearchListItemBinding;
import app.ui.swipe.StringUtils;
import com.norronor.app.constant.AppConstants;

import app.ui.recycler.ItemViewHolder;
import app.ui.recycler.ViewTypeAdapter;

public final class SearchListAdapter extends ViewTypeAdapter<PoiItem> {

    public SearchListAdapter(Context context) {
        super(context, R.layout.map_search_list_item);
    }

    @Override
    public Class<MapSearchListItemBinding> getViewClass(int viewType) {
        return MapSearchListItemBinding.class;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        PoiItem item = getItem(position);
        MapSearchListItemBinding binding = (MapSearchListItemBinding) holder.boundObject;
        binding.titleText.setText(item.getTitle());
        binding.distanceText.setText(getDistance(item.getLatLonPoint()));
        // Province and city are joined with no separator. A blank snippet becomes an empty string.
        binding.addressText.setText(item.getProvinceName() + item.getCityName() + StringUtils.defaultIfBlank(item.getSnippet(), ""));
    }

    private String getDistance(LatLonPoint point) {
        // All three values must be present. If either stored coordinate or the place point is
        // null, the distance text is an empty string.
        if (AppConstants.latitude != null && AppConstants.longitude != null && point != null) {
            double lat1 = AppConstants.latitude;
            double lon1 = AppConstants.longitude;
            double lat2 = point.getLatitude();
            double lon2 = point.getLongitude();
            double radLon1 = rad(lon1);
            double radLat1 = rad(lat1);
            double radLon2 = rad(lon2);
            double radLat2 = rad(lat2);
            double distance;
            try {
                // 两点在单位球面上的直角坐标之差，由弦长求弧长
                double dx = Math.cos(radLon1) * Math.cos(radLat1) - Math.cos(radLon2) * Math.cos(radLat2);
                double dy = Math.cos(radLat1) * Math.sin(radLon1) - Math.cos(radLat2) * Math.sin(radLon2);
                double dz = Math.sin(radLat1) - Math.sin(radLat2);
                // The square root is the chord between the two points on a unit sphere. The asin
                // of half the chord is half the central angle, so multiplying by the diameter
                // gives the arc length in metres. For example, take (0°, 0°) and (0°, 90°) on the
                // equator: dx=1, dy=-1 and dz=0. The chord is √2 and asin(0.7071)=0.7854, which
                // gives about 10,007,543 m.
                distance = Math.asin(Math.sqrt(dz * dz + (dy * dy + dx * dx)) / 2.0) * 1.27420015798544E07;// 地球平均直径（米）
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // If anything throws, the row shows "0.0公里" instead of failing the bind.
                distance = 0.0;
            }
            // Metres become kilometres, rounded to one decimal, so the example above shows
            // "10007.5公里". String.format uses the default locale, so the decimal separator can
            // differ.
            return String.format("%.1f公里", distance / 1000);
        }
        return "";
    }

    private double rad(double d) {
        // Converts degrees to radians by multiplying by π/180.
        return d * 0.01745329251994329;
    }

}
