/*
 * Binds one device parameter per home-screen row into a ParamItemBinding: its name, its value, its
 * unit and its icon.
 */
package app.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.swipe.StringUtils;

import com.plassen.app.R;
import com.norronor.app.api.DeviceParamInfo;
import com.norronor.app.model.MeterParamEnum;

import core.databinding.ParamItemBinding;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import app.ui.recycler.ItemViewHolder;
import app.ui.recycler.ViewTypeAdapter;

public final class HomeDeviceParamAdapter extends ViewTypeAdapter<DeviceParamInfo> {

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        StringBuilder unitBuilder;
        ParamItemBinding binding;
        Intrinsics.checkNotNullParameter(holder, "holder");
        DeviceParamInfo item = getItem(position);
        binding = (ParamItemBinding)holder.boundObject;
        binding.nameView.setText(item.getName());
        // Offline parameters show -- with an empty unit, whatever their stored value.
        if (!item.isOnline()) {
            binding.valueView.setText("--");
            unitBuilder = new StringBuilder();
        } else {
            binding.valueView.setText(StringUtils.defaultIfBlank(item.getValueShow(), "--"));
            // The unit shows only beside a real reading. A value of 12.5 with unit km gives 12.5
            // and km, while a value of exactly Error or -- leaves the unit blank.
            if (!Intrinsics.areEqual(item.getValueShow(), "Error")
                    && !Intrinsics.areEqual(item.getValueShow(), "--")) {
                unitBuilder = new StringBuilder(StringUtils.defaultIfBlank(item.getUnit(), ""));
            }
            else {
                unitBuilder= new StringBuilder();
            }
        }
        binding.unitView.setText(unitBuilder.toString());
        // Icon order: a non-empty icon address is loaded and the method returns; otherwise the
        // MeterParamEnum icon for the code is used; otherwise the mileage drawable.
        if (!TextUtils.isEmpty(item.getIcon())) {
            AppUtils.loadImage(context, item.getIcon(), binding.iconView);
            return;
        }
        MeterParamEnum meterParamEnum = MeterParamEnum.Companion.fromCode(item.getCode());
        boolean matchResult;
        if (meterParamEnum == null) {
            matchResult = false;
        } else {
            ImageView iconView = binding.iconView;
            Integer icon = meterParamEnum.getIcon();
            // A matched enum entry must carry an icon; a null one throws here.
            Intrinsics.checkNotNull(icon);
            iconView.setImageResource(icon.intValue());
            matchResult=true;
        }
        if (!matchResult) {
            binding.iconView.setImageResource(R.drawable.ic_meter_mileage);
        }
    }

    public HomeDeviceParamAdapter(Context context) {
        super(context, R.layout.home_device_param_layout);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public Class<ParamItemBinding> getViewClass(int viewType) {
        return ParamItemBinding.class;
    }
}
