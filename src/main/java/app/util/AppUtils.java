/*
 * Static helpers with no shared state. Each method reads a system service or secure setting, or
 * starts a system settings screen, then returns at once; enableWifi alone takes its context from
 * AppCore.appContext instead of a parameter. The open methods use startActivityForResult, so the
 * calling activity gets the outcome in onActivityResult under the requestCode it passed. The is
 * checks return false rather than throw when a service is missing.
 */
package app.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import app.core.AppCore;
import app.image.ImageLoader;

/**
 * The app's small static helpers: messages for failures, image loading, and the system
 * settings the screens check or open (Wi-Fi, location, notification access, overlays).
 */
public final class AppUtils {
    private AppUtils() { }

    /** A message for the user about a failed request. */
    public static String failureMessage(Context context, Throwable e) {
        // Order matters: these are all IOException subclasses, so they must be tested before the
        // generic IOException line, or they would get its text.
        if (e instanceof UnknownHostException || e instanceof ConnectException) return "网络连接失败，请检查网络";
        if (e instanceof SocketTimeoutException) return "网络连接超时，请稍后重试";
        if (e instanceof IOException) return "网络异常，请稍后重试";
        // Anything else shows its own message, or its simple class name when the message is null
        // or empty. For example, an IllegalStateException with no message yields
        // "IllegalStateException". e must be non-null, since the instanceof tests let null fall
        // through to getMessage.
        return TextUtils.isEmpty(e.getMessage()) ? e.getClass().getSimpleName() : e.getMessage();
    }

    /**
     * Delegates to ImageLoader.load without placeholder or error arguments.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        ImageLoader.load(context, url, imageView);
    }

    /**
     * Forwards placeholder and error to ImageLoader.load unchanged.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholder, int error) {
        ImageLoader.load(context, url, imageView, placeholder, error);
    }

    /** Whether Wi-Fi is on. */
    public static boolean isWifiEnabled(Context context) {
        // The service is taken from the application context, so the WifiManager keeps no
        // short-lived activity; a null service reads as off.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    /** Turns Wi-Fi on where the system lets apps do it, else opens the Wi-Fi settings. */
    @SuppressWarnings("deprecation")
    public static void enableWifi() {
        Context context = AppCore.appContext;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // setWifiEnabled returns false when the system refuses, which recent Android releases do
        // for ordinary apps, so there the settings screen opens instead.
        if (wifi == null || !wifi.setWifiEnabled(true)) {
            // NEW_TASK lets startActivity work from a context that is not an Activity.
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Whether this app may read notifications (the notification listener is allowed). */
    public static boolean isNotificationListenerEnabled(Context context) {
        // The setting is a colon-separated list of flattened component names, such as
        // "pkg.a/.Svc:pkg.b/.Listener"; null or empty means no listener is allowed.
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabled)) return false;
        for (String name : enabled.split(":")) {
            // unflattenFromString gives null for an entry without a slash, and such entries are
            // skipped. Only the package is compared, so any listener of this app counts.
            ComponentName component = ComponentName.unflattenFromString(name);
            if (component != null && context.getPackageName().equals(component.getPackageName())) return true;
        }
        return false;
    }

    /** Whether the location service (GPS or network) is on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts, so network location alone with GPS off still returns true.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** Opens the location settings; the answer comes back under requestCode. */
    public static void openLocationSettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    /** Opens the "draw over other apps" setting for this app; the answer comes back under requestCode. */
    public static void openOverlaySettings(Activity activity, int requestCode) {
        // The package URI opens this app's own entry rather than the list of all apps.
        activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())), requestCode);
    }
}
