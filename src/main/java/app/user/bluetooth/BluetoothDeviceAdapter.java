/*
 * Lists BLE devices from a scan in a RecyclerView, one row per device, all built from one layout
 * and binding class. Each bind fills the name, MAC address and signal strength, resets the connect
 * label's text and color, picks a leading icon from the device's major Bluetooth class, and
 * registers the connect label as a clickable child of the row.
 */
package app.user.bluetooth;

import android.bluetooth.BluetoothClass;
import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.plassen.app.R;

import app.view.layout.binding.BlueToothItemBinding;

import app.ui.recycler.ItemViewHolder;
import app.ui.recycler.ViewTypeAdapter;

public final class BluetoothDeviceAdapter extends ViewTypeAdapter<BleDevice> {
    public BluetoothDeviceAdapter(Context context) {
        super(context, R.layout.blue_tooth_item);
    }

    @Override
    public Class<BlueToothItemBinding> getViewClass(int viewType) {
        return BlueToothItemBinding.class;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        BleDevice device = getItem(position);
        BlueToothItemBinding binding = (BlueToothItemBinding) holder.boundObject;
        binding.tvName.setText(device.getName());
        binding.tvMac.setText(device.getMac());
        // RSSI is shown as the raw integer with a suffix, so a reading of -60 appears as "-60dB".
        binding.tvRssi.setText(device.getRssi() + "dB");
        binding.tvConnect.setText(context.getString(R.string.user_bluetooth_connect));
        binding.tvConnect.setTextColor(ContextCompat.getColor(context, R.color.c_1677ff));
        
        // Phone devices get the phone icon and imaging devices the printer icon. Every other major
        // class, including unknown ones, falls back to the third icon.
        int deviceType = device.getDevice().getBluetoothClass().getMajorDeviceClass();
        int deviceTypeRes;
        if(deviceType == BluetoothClass.Device.Major.PHONE){
            deviceTypeRes = R.drawable.ic_phone;
        }else if(deviceType == BluetoothClass.Device.Major.IMAGING){
            deviceTypeRes = R.drawable.ic_printer;
        }else {
            deviceTypeRes = R.drawable.ic_lanya;
        }
        // Puts the icon at the start of the name text; the zeros leave the other three sides
        // without a drawable.
        binding.tvName.setCompoundDrawablesWithIntrinsicBounds(deviceTypeRes, 0, 0, 0);
        //添加子空间点击
        holder.clickableIds.add(R.id.tvConnect);
    }
}
