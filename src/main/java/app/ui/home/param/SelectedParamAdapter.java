/*
 * Lists the parameters already chosen for display, each with its value, its icon, a delete control
 * and a choose handle, and reports taps and long presses to a SelectedParamListener. params and
 * listener are public fields assigned from outside; a null list shows no rows. Each bind fills the
 * row and reattaches both listeners, so recycled holders keep reporting through this adapter.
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

public final class SelectedParamAdapter extends RecyclerView.Adapter {
    /**
     * onItemClick receives the adapter position of the delete tap; onItemLongClick receives the
     * pressed holder.
     */
    public interface SelectedParamListener{
        void onItemClick(int position);
        void onItemLongClick(SelectedParamHolder holder);
    }
    /**
     * There is no pinned check here, so every delete tap is reported; the position is read from
     * the holder when the tap happens and is passed on as it is.
     */
    public static final void onItemClick(final SelectedParamAdapter adapter, final SelectedParamAdapter.SelectedParamHolder holder, final View it) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        SelectedParamAdapter.SelectedParamListener selectedParamListener = adapter.listener;
        if (selectedParamListener != null) {
            selectedParamListener.onItemClick(holder.getAbsoluteAdapterPosition());
        }
    }

    /**
     * Returns true whether or not a listener is set, so the long press is always consumed.
     */
    public static final boolean onItemLongClick(final SelectedParamAdapter adapter, final SelectedParamAdapter.SelectedParamHolder holder, final View it) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        SelectedParamAdapter.SelectedParamListener selectedParamListener = adapter.listener;
        if (selectedParamListener != null) {
            selectedParamListener.onItemLongClick(holder);
        }
        return true;
    }

    public final Context context;
    public SelectedParamAdapter.SelectedParamListener listener;
    public List<DeviceParamInfo> params;

    public SelectedParamAdapter(Context mContext) {
        super();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
    }

    @Override
    public int getItemCount() {
        List<DeviceParamInfo> list = this.params;
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StringBuilder valueBuilder;
        SelectedParamHolder holder=(SelectedParamHolder)viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        List<DeviceParamInfo> list = this.params;
        if (list != null) {
            // The position comes from RecyclerView within getItemCount; a null entry leaves the
            // recycled row's views as they were.
            DeviceParamInfo deviceParamInfo = list.get(position);
            if (deviceParamInfo != null) {
                holder.nameView.setText(deviceParamInfo.getName());
                // Example: a value of 80 with unit % shows 80%, a blank value shows --, and Error
                // or -- is shown without the unit.
                valueBuilder = new StringBuilder(StringUtils.defaultIfBlank(deviceParamInfo.getValueShow(), "--"));
                if (!Intrinsics.areEqual(valueBuilder.toString(), "Error")
                        && !Intrinsics.areEqual(valueBuilder.toString(), "--")
                        && !TextUtils.isEmpty(deviceParamInfo.getUnit())) {
                    valueBuilder.append(deviceParamInfo.getUnit());
                }
                holder.valueView.setText(valueBuilder);
                if (!TextUtils.isEmpty(deviceParamInfo.getIcon())) {
                    AppUtils.loadImage(this.context, deviceParamInfo.getIcon(), holder.iconView);
                } else {
                    MeterParamEnum meterParamEnum = MeterParamEnum.Companion.fromCode(deviceParamInfo.getCode());
                    // valueBuilder doubles as a match flag: null sends the row to the mileage
                    // drawable, while an empty non-null builder means the enum icon was already
                    // set.
                    if (meterParamEnum == null) {
                        valueBuilder = null;
                    } else {
                        ImageView iconView = holder.iconView;
                        Integer icon = meterParamEnum.getIcon();
                        // A matched enum entry with a null icon throws here.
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
        // Both listeners are attached on every bind, even when params or the entry is null.
        holder.deleteView.setOnClickListener((selected) ->{
            SelectedParamAdapter.onItemClick(this, holder, selected);
        });
        holder.chooseView.setOnLongClickListener(new SelectedItemLongClickListener(this, holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Rows inflate drag_param_added_item, whatever the view type.
        View view = LayoutInflater.from(this.context).inflate(R.layout.drag_param_added_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "view");
        return new SelectedParamHolder(view);
    }


    /**
     * Inner holder tied to its adapter. It looks up the five row views once, and a missing id
     * throws when the holder is created.
     */
    public final class SelectedParamHolder extends RecyclerView.ViewHolder {
        public ImageView chooseView;
        public ImageView deleteView;
        public ImageView iconView;
        public TextView nameView;
        public TextView valueView;

        public SelectedParamHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(SelectedParamAdapter.this, "this$0");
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
            View findViewById4 = itemView.findViewById(R.id.ivDelete);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.ivDelete)");
            this.deleteView = (ImageView)findViewById4;
            View findViewById5 = itemView.findViewById(R.id.ivChoose);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.ivChoose)");
            this.chooseView = (ImageView)findViewById5;
        }
    }
}
