/*
 * Holds typed references to an item layout's root, image and name text, found once from an
 * inflated view. bind looks up the two child ids in a fixed order and returns a binding only when
 * both exist; otherwise it throws a NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.plassen.app.R;

public final class DeviceItemBinding {
    public final LinearLayout root;
    public final ImageView deviceImage;
    public final TextView meterNameText;

    public DeviceItemBinding(LinearLayout root, ImageView deviceImage, TextView meterNameText) {
        this.root = root;
        this.deviceImage = deviceImage;
        this.meterNameText = meterNameText;
    }

    public static DeviceItemBinding bind(View rootView) {
        View view = rootView;
        // id always holds the id of the lookup in progress, so the final throw names the view that
        // was not found.
        int id = R.id.ivDevice;
        ImageView deviceImage = (ImageView) view.findViewById(R.id.ivDevice);
        if (deviceImage != null) {
            id = R.id.tvMeterName;
            TextView meterNameText = (TextView) view.findViewById(R.id.tvMeterName);
            if (meterNameText != null) {
                return new DeviceItemBinding((LinearLayout) rootView, deviceImage, meterNameText);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
