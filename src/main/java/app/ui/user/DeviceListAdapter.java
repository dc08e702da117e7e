/*
 * Binds each device record into a list row, loading its picture into the row image and showing its
 * name in the name text.
 */
package app.ui.user;

import android.content.Context;

import com.plassen.app.R;
import com.norronor.app.api.DeviceInfo;

import app.image.ImageLoader;
import app.ui.binding.DeviceItemBinding;

import app.ui.recycler.ViewTypeAdapter;
import app.ui.recycler.ItemViewHolder;

public final class DeviceListAdapter extends ViewTypeAdapter<DeviceInfo>
{

    @Override
    public Class<DeviceItemBinding> getViewClass(int viewType)
    {
        return DeviceItemBinding.class;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position)
    {
        DeviceInfo device = getItem(position);

        // The cast holds because getViewClass returns DeviceItemBinding for every view type, so
        // each row's holder carries that binding.
        DeviceItemBinding binding = (DeviceItemBinding) holder.boundObject;

        // The device icon resource is passed for both of the loader's trailing drawable arguments.
        ImageLoader.load(this.context, device.getPicture(), binding.deviceImage, R.drawable.user_device_icon, R.drawable.user_device_icon);

        binding.meterNameText.setText(device.getDeviceName());
    }

    public DeviceListAdapter(final Context context) {

        super(context, R.layout.user_my_device_layout);
    }
}
