/*
 * Lists saved keyword records, one row per MapKeyword. Each row shows the title and a detail line
 * built from province, city and snippet. Unlike the search result rows, these rows have no
 * distance.
 */
package app.map.search.route.minute;

import android.content.Context;

import com.plassen.app.R;

import app.ui.binding.MapKeywordMinuteItemBinding;
import app.keyword.db.MapKeyword;
import app.ui.swipe.StringUtils;

import app.ui.recycler.ItemViewHolder;
import app.ui.recycler.ViewTypeAdapter;

public final class MinuteKeywordAdapter extends ViewTypeAdapter<MapKeyword> {

    public MinuteKeywordAdapter(Context context) {
        super(context, R.layout.map_keyword_minute_item);
    }

    @Override
    public Class<MapKeywordMinuteItemBinding> getViewClass(int viewType) {
        return MapKeywordMinuteItemBinding.class;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        MapKeyword item = getItem(position);
        MapKeywordMinuteItemBinding binding = (MapKeywordMinuteItemBinding) holder.boundObject;
        binding.titleText.setText(item.title);
        // Province and city are joined with no separator. A blank snippet becomes an empty string.
        binding.detailText.setText(item.provinceName + item.cityName + StringUtils.defaultIfBlank(item.snippet, ""));
    }
}
