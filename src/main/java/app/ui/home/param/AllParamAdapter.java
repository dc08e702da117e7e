/*
 * Lists every parameter of a device with its value, its icon and an add control, and reports taps
 * and long presses to an AllParamListener. params and listener are public fields that the owner
 * assigns; a null list shows no rows. Each bind reattaches the add click to onItemClick, which
 * passes on only the position of an unpinned row, and the long press on the choose view to
 * onItemLongClick, which passes on the holder.
 */
package app.ui.home.param;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.swipe.StringUtils;

import com.plassen.app.R;
import com.norronor.app.api.DeviceParamInfo;
import com.norronor.app.model.MeterParamEnum;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AllParamAdapter extends RecyclerView.Adapter {
    // Only parameters that are not already pinned can be added
    public static final void onItemClick(final AllParamAdapter.AllParamHolder holder, final AllParamAdapter adapter, final View it) {
        Intrinsics.checkNotNullParameter(holder, "$holder");
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        // Read at click time. It is -1 or out of range while the list updates or just after a
        // row left it, and such a tap is ignored.
        int position = holder.getAbsoluteAdapterPosition();
        List<DeviceParamInfo> list = adapter.params;
        // The pinned check reads the list entry at click time, so a row that was pinned after its
        // last bind also ignores taps.
        if (list != null && position >= 0 && position < list.size()) {
            DeviceParamInfo deviceParamInfo = list.get(position);
            if (deviceParamInfo != null && !deviceParamInfo.getTop()) {
                AllParamAdapter.AllParamListener allParamListener = adapter.listener;
                if (allParamListener != null) {
                    allParamListener.onItemClick(position);
                }
            }
        }
    }

    /**
     * Hands over the holder rather than a position, and returns true whether or not a listener is
     * set.
     */
    public static final boolean onItemLongClick(final AllParamAdapter adapter, final AllParamAdapter.AllParamHolder holder, final View it) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        AllParamAdapter.AllParamListener allParamListener = adapter.listener;
        if (allParamListener != null) {
            allParamListener.onItemLongClick(holder);
        }
        return true;
    }

    public final Context context;
    public List<DeviceParamInfo> params;
    public AllParamAdapter.AllParamListener listener;

    public AllParamAdapter(Context mContext) {
        super();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
    }

    @Override
    public int getItemCount() {
        List<DeviceParamInfo> list;
        list = this.params;
        return  list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StringBuilder valueBuilder;
        AllParamAdapter.AllParamHolder holder=(AllParamAdapter.AllParamHolder)viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<DeviceParamInfo> list = this.params;
        if (list != null) {
            // The position comes from RecyclerView and must lie within params; a null entry leaves
            // the recycled row's views showing their earlier content.
            DeviceParamInfo deviceParamInfo = list.get(position);
            if (deviceParamInfo != null) {
                holder.nameView.setText(deviceParamInfo.getName());
                // Value and unit share one text: 12.5 with unit km shows 12.5km, a blank value
                // shows --, and Error or -- is shown without the unit.
                valueBuilder = new StringBuilder(StringUtils.defaultIfBlank(deviceParamInfo.getValueShow(), "--"));
                if (!Intrinsics.areEqual(valueBuilder.toString(), "Error")
                        && !Intrinsics.areEqual(valueBuilder.toString(), "--")
                        && !TextUtils.isEmpty(deviceParamInfo.getUnit())) {
                    valueBuilder.append(deviceParamInfo.getUnit());
                }
                holder.valueView.setText(valueBuilder);
                // INVISIBLE keeps the row layout stable. Pinned rows hide the add view.
                holder.addView.setVisibility(deviceParamInfo.getTop() ? View.INVISIBLE : View.VISIBLE);
                if (!TextUtils.isEmpty(deviceParamInfo.getIcon())) {
                    AppUtils.loadImage(this.context, deviceParamInfo.getIcon(), holder.iconView);
                } else {
                    MeterParamEnum meterParamEnum = MeterParamEnum.Companion.fromCode(deviceParamInfo.getCode());
                    // valueBuilder is reused here as a flag: it stays null when no enum icon was
                    // set, which sends the row to the mileage drawable.
                    valueBuilder = null;
                    if (meterParamEnum == null) {
                    } else {
                        ImageView iconView = holder.iconView;
                        Integer icon = meterParamEnum.getIcon();
                        // A matched enum entry must have an icon; a null one throws here.
                        Intrinsics.checkNotNull(icon);
                        iconView.setImageResource(icon.intValue());
                        valueBuilder = new StringBuilder();
                    }
                    if (valueBuilder == null) {
                        holder.iconView.setImageResource(R.drawable.ic_meter_mileage);
                    }
                }
            }
        }
        // Listeners are set on every bind, even when params or the entry is null, so a recycled
        // holder always reports to this adapter.
        holder.addView.setOnClickListener(view ->
        {
            AllParamAdapter.onItemClick(holder, this, view);
        });
        holder.chooseView.setOnLongClickListener(new AllItemLongClickListener(this, holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Each row inflates drag_param_all_item, whatever the view type.
        View view = LayoutInflater.from(this.context).inflate(R.layout.drag_param_all_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new AllParamAdapter.AllParamHolder(view);
    }

    /**
     * Inner class, so each holder belongs to one adapter. It looks up the five row views once, and
     * a missing id throws when the holder is created.
     */
    public final class AllParamHolder extends RecyclerView.ViewHolder {
        public ImageView addView;
        public ImageView chooseView;
        public ImageView iconView;
        public TextView nameView;
        public TextView valueView;

        public AllParamHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(AllParamAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.tvName);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.tvName)");
            this.nameView = (TextView)findViewById;
            View findViewById2 = itemView.findViewById(R.id.tvValue);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.tvValue)");
            this.valueView = (TextView)findViewById2;
            View findViewById3 = itemView.findViewById(R.id.ivIcon);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.ivIcon)");
            this.iconView = (ImageView)findViewById3;
            View findViewById4 = itemView.findViewById(R.id.ivAdd);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.ivAdd)");
            this.addView = (ImageView)findViewById4;
            View findViewById5 = itemView.findViewById(R.id.ivChoose);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.ivChoose)");
            this.chooseView = (ImageView)findViewById5;
        }
    }

    /**
     * Callbacks set through the listener field: onItemClick gets the adapter position of an
     * unpinned row, and onItemLongClick gets the pressed holder.
     */
    public interface AllParamListener {
        void onItemClick(int position);

        void onItemLongClick(AllParamAdapter.AllParamHolder holder);
    }
}
