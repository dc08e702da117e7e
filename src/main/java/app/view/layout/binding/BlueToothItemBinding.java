/*
 * Finds the four text views of one device row once, in bind, and holds them with the row's root in
 * final fields. bind is the only path that checks the views exist; the public constructor takes
 * whatever it is given.
 */
package app.view.layout.binding;

import android.view.View;
import android.widget.TextView;

import com.plassen.app.R;

/** One scanned device in the BLE device list (blue_tooth_item.xml). */
public final class BlueToothItemBinding {
    public final View root;
    public final TextView tvName;
    public final TextView tvMac;
    public final TextView tvRssi;
    public final TextView tvConnect;

    public BlueToothItemBinding(View root, TextView tvName, TextView tvMac, TextView tvRssi, TextView tvConnect) {
        this.root = root;
        this.tvName = tvName;
        this.tvMac = tvMac;
        this.tvRssi = tvRssi;
        this.tvConnect = tvConnect;
    }

    /**
     * Lookups are nested in field order, and id always holds the last id tried. So the exception
     * names the first missing view: tvRssi when name and MAC exist but RSSI does not.
     */
    public static BlueToothItemBinding bind(View rootView) {
        int id = R.id.tvName;
        TextView tvName = rootView.findViewById(id);
        if (tvName != null) {
            id = R.id.tvMac;
            TextView tvMac = rootView.findViewById(id);
            if (tvMac != null) {
                id = R.id.tvRssi;
                TextView tvRssi = rootView.findViewById(id);
                if (tvRssi != null) {
                    id = R.id.tvConnect;
                    TextView tvConnect = rootView.findViewById(id);
                    if (tvConnect != null) {
                        // Unlike the other bindings, the root is kept as a plain View, so no root
                        // type is required.
                        return new BlueToothItemBinding(rootView, tvName, tvMac, tvRssi, tvConnect);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
