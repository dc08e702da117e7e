/*
 * Binds the fifteen child views of a device home screen under a ConstraintLayout root into one
 * holder of final references, so callers reach each view through a field instead of repeated
 * searches. bind runs one findViewById per id in a fixed order, nesting each next lookup inside
 * the success of the previous one, and builds the object at the innermost level. A single local id
 * variable follows the lookup in progress and is read by the one shared throw at the end. The
 * fields are set once in the constructor and not reassigned.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.plassen.app.R;
import com.norronor.app.ui.home.banner.DeviceBanner;

/**
 * Every field is public and final, and each refers to a view inside the tree passed to bind, so a
 * binding stays tied to the one inflated view it was built from.
 */
public final class HomeDeviceBinding {
    public final ConstraintLayout root;
    public final DeviceBanner deviceBanner;
    public final ImageView bluetoothStateImage;
    public final ImageView nextDeviceImage;
    public final ImageView previousDeviceImage;
    public final ImageView wifiStateImage;
    public final LinearLayout deviceNameContainer;
    public final LinearLayout deviceStateContainer;
    public final TextView bannerIndexText;
    public final TextView deviceNameText;
    public final TextView deviceStateText;
    public final TextView handConnectText;
    public final TextView notifyServiceStateText;
    public final TextView otaUpdateText;
    public final TextView unBindDeviceText;
    public final LinearLayout layoutWifi;

    /**
     * The constructor checks nothing; passing views directly skips the presence checks that bind
     * performs, and nulls are stored as given.
     */
    public HomeDeviceBinding(ConstraintLayout root, DeviceBanner deviceBanner, ImageView bluetoothStateImage, ImageView nextDeviceImage, ImageView previousDeviceImage, ImageView wifiStateImage, LinearLayout deviceNameContainer, LinearLayout deviceStateContainer, TextView bannerIndexText, TextView deviceNameText, TextView deviceStateText, TextView handConnectText, TextView notifyServiceStateText, TextView otaUpdateText, TextView unBindDeviceText, LinearLayout layoutWifi) {
        this.root = root;
        this.deviceBanner = deviceBanner;
        this.bluetoothStateImage = bluetoothStateImage;
        this.nextDeviceImage = nextDeviceImage;
        this.previousDeviceImage = previousDeviceImage;
        this.wifiStateImage = wifiStateImage;
        this.deviceNameContainer = deviceNameContainer;
        this.deviceStateContainer = deviceStateContainer;
        this.bannerIndexText = bannerIndexText;
        this.deviceNameText = deviceNameText;
        this.deviceStateText = deviceStateText;
        this.handConnectText = handConnectText;
        this.notifyServiceStateText = notifyServiceStateText;
        this.otaUpdateText = otaUpdateText;
        this.unBindDeviceText = unBindDeviceText;
        this.layoutWifi = layoutWifi;
    }

    /**
     * The root must be an inflated ConstraintLayout containing all fifteen ids. Lookups stop at
     * the first null, and the exception names that view. A null root fails at the first lookup
     * with a plain NullPointerException.
     */
    public static HomeDeviceBinding bind(View rootView) {
        View view = rootView;
        // id is overwritten just before each lookup, so when a lookup returns null and control
        // falls out of the nested ifs, id still names that view; for example an absent tvOtaUpdate
        // leaves id at R.id.tvOtaUpdate after twelve earlier lookups succeeded.
        int id = R.id.device_banner;
        // findViewById searches rootView and its descendants; the cast requires the found view to
        // be a DeviceBanner or subclass, otherwise a ClassCastException escapes here instead of
        // the missing-view exception.
        DeviceBanner deviceBanner = (DeviceBanner) view.findViewById(R.id.device_banner);
        if (deviceBanner != null) {
            id = R.id.ivBluetoothState;
            ImageView bluetoothStateImage = (ImageView) view.findViewById(R.id.ivBluetoothState);
            if (bluetoothStateImage != null) {
                id = R.id.iv_next_device;
                ImageView nextDeviceImage = (ImageView) view.findViewById(R.id.iv_next_device);
                if (nextDeviceImage != null) {
                    id = R.id.iv_pre_device;
                    ImageView previousDeviceImage = (ImageView) view.findViewById(R.id.iv_pre_device);
                    if (previousDeviceImage != null) {
                        id = R.id.ivWifiState;
                        ImageView wifiStateImage = (ImageView) view.findViewById(R.id.ivWifiState);
                        if (wifiStateImage != null) {
                            id = R.id.llDeviceName;
                            LinearLayout deviceNameContainer = (LinearLayout) view.findViewById(R.id.llDeviceName);
                            if (deviceNameContainer != null) {
                                id = R.id.llDeviceState;
                                LinearLayout deviceStateContainer = (LinearLayout) view.findViewById(R.id.llDeviceState);
                                if (deviceStateContainer != null) {
                                    id = R.id.tvBannerIndex;
                                    TextView bannerIndexText = (TextView) view.findViewById(R.id.tvBannerIndex);
                                    if (bannerIndexText != null) {
                                        id = R.id.tvDeviceName;
                                        TextView deviceNameText = (TextView) view.findViewById(R.id.tvDeviceName);
                                        if (deviceNameText != null) {
                                            id = R.id.tvDeviceState;
                                            TextView deviceStateText = (TextView) view.findViewById(R.id.tvDeviceState);
                                            if (deviceStateText != null) {
                                                id = R.id.tvHandConnect;
                                                TextView handConnectText = (TextView) view.findViewById(R.id.tvHandConnect);
                                                if (handConnectText != null) {
                                                    id = R.id.tvNotifyServiceState;
                                                    TextView notifyServiceStateText = (TextView) view.findViewById(R.id.tvNotifyServiceState);
                                                    if (notifyServiceStateText != null) {
                                                        id = R.id.tvOtaUpdate;
                                                        TextView otaUpdateText = (TextView) view.findViewById(R.id.tvOtaUpdate);
                                                        if (otaUpdateText != null) {
                                                            id = R.id.tvUnBindDevice;
                                                            TextView unBindDeviceText = (TextView) view.findViewById(R.id.tvUnBindDevice);
                                                            if (unBindDeviceText != null) {
                                                                // layoutWifi is the last of the fifteen lookups, so
                                                                // a layout lacking only this view still runs all
                                                                // fourteen earlier searches before reaching the
                                                                // throw.
                                                                id = R.id.layoutWifi;
                                                                LinearLayout layoutWifi = (LinearLayout) view.findViewById(R.id.layoutWifi);
                                                                // Only when the fifteenth lookup succeeds is the
                                                                // root cast to ConstraintLayout; a root of another
                                                                // type fails with a ClassCastException after all
                                                                // children were found.
                                                                if (layoutWifi != null) return new HomeDeviceBinding((ConstraintLayout) rootView, deviceBanner, bluetoothStateImage, nextDeviceImage, previousDeviceImage, wifiStateImage, deviceNameContainer, deviceStateContainer, bannerIndexText, deviceNameText, deviceStateText, handConnectText, notifyServiceStateText, otaUpdateText, unBindDeviceText, layoutWifi);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed lookup. getResourceName turns the integer id into its
        // package:id/name string; if the id is not in the app's resources it throws
        // Resources.NotFoundException instead of this NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
