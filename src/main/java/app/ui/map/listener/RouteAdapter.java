/*
 * Binds each planned route into a summary row that shows its labels in bold, its total time and
 * its total length, and colours the row whose position equals the public selectedIndex. Tap
 * listeners set selectedIndex and call notifyDataSetChanged, which rebinds every row so only the
 * new selection stays highlighted.
 */
package app.ui.map.listener;

import android.content.Context;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import app.ui.binding.RouteSummaryBinding;
import app.ui.recycler.ItemViewHolder;
import app.ui.recycler.ViewTypeAdapter;
import app.ui.swipe.StringUtils;
import app.ui.swipe.TimeUtils;

import com.amap.api.navi.model.AMapNaviPath;
import com.plassen.app.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * 地图路由的适配器
 *
 */
public final class RouteAdapter extends ViewTypeAdapter<AMapNaviPath> {

    /**
     * Starts at 0, so the first route shows as selected until a tap changes it; the value is not
     * checked against the item count.
     */
    public int selectedIndex;

    /**
     * 地图路由的构造器
     *
     * @param context 上下文
     */
    public RouteAdapter(Context context) {
        super(context, R.layout.general_route_item);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * 根据位置返回视图类
     *
     * @param position 项目的位置
     * @return 视图类
     */
    @Override
    public Class<RouteSummaryBinding> getViewClass(int position) {
        return RouteSummaryBinding.class;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        AMapNaviPath aMapNaviPath = getItem(position);

        // The holder's bound object is cast to the binding class from getViewClass, which is the
        // same class for every position.
        RouteSummaryBinding bindingItem = (RouteSummaryBinding) holder.boundObject;
        bindingItem.titleText.setText(aMapNaviPath.getLabels());
        TextPaint textPaint = bindingItem.titleText.getPaint();
        textPaint.setFakeBoldText(true);
        bindingItem.timeText.setText(TimeUtils.formatDuration(aMapNaviPath.getAllTime()));
        bindingItem.distanceText.setText(StringUtils.formatCount(aMapNaviPath.getAllLength()));

        // Each branch sets the selected state and all three text colours, because a recycled row
        // would otherwise keep its previous values.
        if (selectedIndex == position) {
            bindingItem.container.setSelected(true);
            bindingItem.titleText.setTextColor(ContextCompat.getColor(context, R.color.c_4699FF));
            bindingItem.timeText.setTextColor(ContextCompat.getColor(context, R.color.c_4699FF));
            bindingItem.distanceText.setTextColor(ContextCompat.getColor(context, R.color.c_4699FF));
        } else {
            bindingItem.container.setSelected(false);
            bindingItem.titleText.setTextColor(ContextCompat.getColor(context, R.color.c_BBC7D7));
            bindingItem.timeText.setTextColor(ContextCompat.getColor(context, R.color.c_BBC7D7));
            bindingItem.distanceText.setTextColor(ContextCompat.getColor(context, R.color.c_BBC7D7));
        }
    }
}
