/*
 * Opens the app's home tab for a test and lets the test act on the signed-in account from outside
 * the app. It signs every HTTP call to the back-end server with the session token. Before
 * MainTabActivity starts, it creates the app's three services and registers their binders with the
 * shadow application. It then launches the activity and waits until the HomeFragment has its
 * devices and pinned parameters. A test builds one, which wipes the process-wide state, calls
 * open, uses bind, unbind, call and asked, then calls close, which winds the fragment down,
 * destroys the services, stops the activity and wipes the state again.
 */
package com.norronor.app.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.norronor.app.constant.AppConstants;
import com.norronor.app.keyword.state.DeviceChosenState;
import com.norronor.app.ui.tab.MainTabActivity;
import com.norronor.comunication.ble.notify.BLENotifyService;
import com.norronor.comunication.wifi.CommunicationService;
import com.yunmoxx.store.mqtt.MqttService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import app.keyword.state.LocationFixState;
import app.prefs.ConfigStore;
import app.ui.dialog.ConfirmDialog;
import app.keyword.state.PinnedParamsSavedState;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stand.backend.BackendServer;
import testing.TestApp;

/**
 * The home tab as the app shows it: MainTabActivity with its two services bound, signed in on the
 * back-end stand-in. The activity is only stopped at the end, never destroyed (HomeFragment ends
 * the process in onDestroy); the shared states the tab observes are cleared before and after.
 */
public final class HomeTab {
    final BackendServer backend;
    /**
     * Sent as the "token" header on every call, so each request acts as the account that signed
     * in.
     */
    final String token;
    public MainTabActivity activity;
    public HomeFragment home;
    public ActivityController<MainTabActivity> controller;
    /**
     * Holds each service controller made by open, so close can destroy every one of them.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    public HomeTab(BackendServer backend, String token) {
        this.backend = backend;
        this.token = token;
        // Clearing at construction means open never sees what an earlier test left in the process.
        reset();
    }

    /** Adds a device to the signed-in account on the stand-in, as another phone would have. */
    public void bind(String code, String productId) throws Exception {
        // The product id is spliced into the JSON without escaping, so it must not contain quotes;
        // bind("888001", "P3") posts {"productId":"P3"} to api/personal/device/888001.
        call("POST", "api/personal/device/" + code, "{\"productId\":\"" + productId + "\"}");
    }

    public void unbind(String code) throws Exception {
        call("DELETE", "api/personal/device/" + code, null);
    }

    /** The stand-in's answer (JSON text) to a signed-in call. */
    public String call(String method, String path, String json) throws Exception {
        // A null json sends no body, which the DELETE in unbind relies on, and GET calls must pass
        // null because OkHttp rejects a body on GET; any other text goes as application/json.
        RequestBody body = json == null ? null : RequestBody.create(MediaType.get("application/json"), json);
        // Paths are written without a leading slash and appended to baseUrl as they stand.
        Request request = new Request.Builder().url(backend.baseUrl() + path).header("token", token)
                .method(method, body).build();
        // A new client serves each call, so nothing is shared between calls. The body is returned
        // whatever the status code, so an error answer comes back as text rather than as an
        // exception. Try-with-resources closes the response after the body is read.
        try (Response r = new OkHttpClient().newCall(request).execute()) {
            return r.body().string();
        }
    }

    /** Opens the main tab and waits until the home tab has its device list. */
    public HomeFragment open() throws Exception {
        // a device's Wi-Fi link, should one start, goes to this machine, to a port nobody serves
        try (ServerSocket free = new ServerSocket(0)) {
            // Port 0 asks the operating system for any free port. The socket is closed again at
            // once, so the port is free but unserved when a link tries it.
            System.setProperty("device.wifi.port", String.valueOf(free.getLocalPort()));
        }
        System.setProperty("device.wifi.host", "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        // Each binder is registered before the activity is built, so the activity's bindService
        // calls connect at once to these service instances.
        bindService(app, CommunicationService.class);
        bindService(app, BLENotifyService.class);
        bindService(app, MqttService.class);
        // setup runs create, start, postCreate, resume and visible in turn, so the fragments are
        // attached by the time the loop below runs.
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        activity = controller.get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Keeps the last HomeFragment found; home stays null if there is none.
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        // First wait: the device list has loaded, or the empty layout is showing because the
        // account has no device.
        TestApp.waitFor(() -> home.delegate.getDevices() != null
                || home.delegate.getBinding().layoutEmpty.root.getVisibility() == android.view.View.VISIBLE);
        // Second wait: the pinned-parameter result has arrived. With a missing or empty device
        // list there is nothing to wait for, and the wait ends there.
        TestApp.waitFor(() -> home.getHomeModel().getParamListResult().getValue() != null
                || home.delegate.getDevices() == null || home.delegate.getDevices().isEmpty());
        return home;
    }

    private void bindService(Application app, Class<? extends Service> type) {
        // create runs only onCreate. onBind is then called directly, and the binder it returns is
        // what the shadow hands to any bindService for that intent.
        ServiceController<? extends Service> service = Robolectric.buildService(type).create();
        services.add(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                new ComponentName(app, type), service.get().onBind(new Intent(app, type)));
    }

    /** The showing confirm dialog that asks this, or null. */
    public ConfirmDialog asked(int message) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A match must be a ConfirmDialog whose Dialog exists and is showing and whose message
            // equals the given string resource; the first match wins.
            if (f instanceof ConfirmDialog && ((ConfirmDialog) f).getDialog() != null && ((ConfirmDialog) f).getDialog().isShowing()
                    && activity.getString(message).equals(((ConfirmDialog) f).message)) {
                return (ConfirmDialog) f;
            }
        }
        return null;
    }

    public void close() {
        // home is set only by open, so a tab that was never opened skips this block. For an opened
        // tab, the fragment is marked destroyed and its timer and executor are stopped, in place
        // of an onDestroy that never runs here.
        if (home != null) {
            home.setDestroyed(true);
            home.getNoticeTimer().cancel();
            home.getSingleThreadExecutor().shutdownNow();
        }
        for (ServiceController<? extends Service> s : services) s.destroy();
        if (controller != null) controller.pause().stop();
        reset();
    }

    /** The app's shared state lives for the process; each test starts from a fresh one. */
    private static void reset() {
        // sharedPreferences is null until ConfigStore has been set up. commit writes
        // synchronously, so the cleared values are gone before the next test reads them.
        if (ConfigStore.sharedPreferences != null) ConfigStore.sharedPreferences.edit().clear().commit();
        AppConstants.city = null;
        AppConstants.address = null;
        AppConstants.deviceCode = null;
        AppConstants.deviceType = null;
        AppConstants.wifiSsid = null;
        AppConstants.wifiPass = null;
        AppConstants.wifiBssid = null;
        AppConstants.bleSsid = null;
        AppConstants.blePass = null;
        // The INSTANCE objects outlive each test, so their LiveData is emptied in place rather
        // than replaced.
        clear(DeviceChosenState.INSTANCE.getLiveData());
        clear(LocationFixState.INSTANCE.getLiveData());
        clear(PinnedParamsSavedState.INSTANCE.getLiveData());
    }

    /**
     * Puts a LiveData back into its never-set state through its private fields. mData gets the
     * NOT_SET marker, so getValue returns null. mVersion goes back to the starting -1, so an
     * observer added later is not handed a stale value. setValue cannot do this, because any value
     * it stores counts as set and is delivered.
     */
    private static void clear(LiveData<?> liveData) {
        try {
            Field notSet = LiveData.class.getDeclaredField("NOT_SET");
            Field data = LiveData.class.getDeclaredField("mData");
            Field version = LiveData.class.getDeclaredField("mVersion");
            notSet.setAccessible(true);
            data.setAccessible(true);
            version.setAccessible(true);
            data.set(liveData, notSet.get(null));
            version.setInt(liveData, -1);
        } catch (ReflectiveOperationException e) {
            // Fails the test outright if the LiveData fields are not found, rather than carrying
            // on with the old state.
            throw new AssertionError(e);
        }
    }
}
