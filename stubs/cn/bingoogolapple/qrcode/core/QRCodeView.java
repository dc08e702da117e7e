// Stand-in for the BGA QR code scanner view (cn.bingoogolapple.qrcode). There is no camera: the
// view "sees" what it is handed, an image (decoded by the subclass) or the text a code carries,
// and reports it to its Delegate the way the camera scanner does: only while spotting, once per
// spot (startSpot() starts the next one).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate delegate;
    protected final ScanBoxView scanBoxView;
    protected boolean cameraOn;
    protected boolean spotting;
    protected boolean flashOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scanBoxView = new ScanBoxView(context);
        scanBoxView.setVisibility(GONE);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }

    /**
     * Only sets a flag, where the library opens the camera. So the delegate here never hears
     * onScanQRCodeOpenCameraError or onCameraAmbientBrightnessChanged.
     */
    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        spotting = false;
        flashOn = false;
        cameraOn = false;
    }

    public void startSpot() {
        startCamera();
        spotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
        scanBoxView.setVisibility(VISIBLE);
    }

    /**
     * Only records the state, which stays off while the camera is off; the library switches the
     * torch.
     */
    public void openFlashlight() {
        flashOn = cameraOn;
    }

    public void closeFlashlight() {
        flashOn = false;
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /** The camera sees [bitmap]: its code's text (null when none can be read) is reported. */
    public void decodeQRCode(Bitmap bitmap) {
        if (spotting) report(bitmap == null ? null : decode(bitmap));
    }

    /** The camera reads a code carrying [text]. */
    public void decodeText(String text) {
        if (spotting) report(text);
    }

    /** The text of the code in [bitmap], or null. */
    protected abstract String decode(Bitmap bitmap);

    private void report(String result) {
        spotting = false;
        if (delegate != null) delegate.onScanQRCodeSuccess(result);
    }
}
