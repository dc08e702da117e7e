/*
 * Wraps the views of an empty-device layout: a LinearLayout root, an add button, a rounded default
 * image and a text. bind looks up the three children in order and builds the binding only when all
 * are found. The first absent one ends the chain with a NullPointerException carrying that view's
 * resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.plassen.app.R;

import library.common.framework.ui.widget.RoundImageView;

public final class EmptyDeviceBinding {
    public final LinearLayout root;
    public final Button addDeviceButton;
    public final RoundImageView defaultMeterImage;
    public final TextView emptyHandConnectText;

    public EmptyDeviceBinding(LinearLayout root, Button addDeviceButton, RoundImageView defaultMeterImage, TextView emptyHandConnectText) {
        this.root = root;
        this.addDeviceButton = addDeviceButton;
        this.defaultMeterImage = defaultMeterImage;
        this.emptyHandConnectText = emptyHandConnectText;
    }

    public static EmptyDeviceBinding bind(View rootView) {
        View view = rootView;
        int id = R.id.btnAddDevice;
        Button addDeviceButton = (Button) view.findViewById(R.id.btnAddDevice);
        if (addDeviceButton != null) {
            id = R.id.ivDefaultMeter;
            // The cast requires this id to resolve to a RoundImageView or a subclass; any other
            // view type fails here with a ClassCastException before the later lookups run.
            RoundImageView defaultMeterImage = (RoundImageView) view.findViewById(R.id.ivDefaultMeter);
            if (defaultMeterImage != null) {
                id = R.id.tvEmptyHandConnect;
                TextView emptyHandConnectText = (TextView) view.findViewById(R.id.tvEmptyHandConnect);
                if (emptyHandConnectText != null) {
                    // The root is cast only after all children are found, so an absent child is
                    // reported before a non-LinearLayout root would fail the cast.
                    return new EmptyDeviceBinding((LinearLayout) rootView, addDeviceButton, defaultMeterImage, emptyHandConnectText);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
