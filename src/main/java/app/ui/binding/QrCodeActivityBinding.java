/*
 * Collects the scan screen's views in one object: the ZXing scanner view, the result text, the
 * light and back icons, and the title bar. bind checks each id in a fixed order and throws at the
 * first one that is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.plassen.app.R;

/** Views of the QR scan screen (qr_code_activity.xml). */
public final class QrCodeActivityBinding {
    public final View root;
    public final ZXingView zxingView;
    public final TextView tvResult;
    public final ImageView ivScanLight;
    public final ImageView ivBack;
    public final LinearLayout titleBar;

    public QrCodeActivityBinding(View root, ZXingView zxingView, TextView tvResult, ImageView ivScanLight, ImageView ivBack, LinearLayout titleBar) {
        this.root = root;
        this.zxingView = zxingView;
        this.tvResult = tvResult;
        this.ivScanLight = ivScanLight;
        this.ivBack = ivBack;
        this.titleBar = titleBar;
    }

    public static QrCodeActivityBinding bind(View rootView) {
        // The order is zxingView, tvResult, iv_scan_light, ivBack, titleBar; id tracks the current
        // one, so a layout lacking both ivBack and titleBar reports ivBack.
        int id = R.id.zxingView;
        ZXingView zxingView = rootView.findViewById(id);
        if (zxingView != null) {
            id = R.id.tvResult;
            TextView tvResult = rootView.findViewById(id);
            if (tvResult != null) {
                id = R.id.iv_scan_light;
                ImageView ivScanLight = rootView.findViewById(id);
                if (ivScanLight != null) {
                    id = R.id.ivBack;
                    ImageView ivBack = rootView.findViewById(id);
                    if (ivBack != null) {
                        id = R.id.titleBar;
                        // The title bar must be a LinearLayout; any other type throws
                        // ClassCastException on this assignment.
                        LinearLayout titleBar = rootView.findViewById(id);
                        if (titleBar != null) {
                            // The root itself is taken as a plain View with no type check.
                            return new QrCodeActivityBinding(rootView, zxingView, tvResult, ivScanLight, ivBack, titleBar);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
