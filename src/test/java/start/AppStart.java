/*
 * Runs the app from its launcher activity inside a Robolectric test, against a back-end server, a
 * device TCP server and an in-memory MQTT broker on this machine, and prints each screen with
 * ScreenPrinter. The servers are started and their addresses written to system properties before
 * any service is bound or activity built. The splash is then shown and the privacy dialog's
 * confirm control optionally tapped. The next activity the app starts is built from that intent
 * and printed too. The finally block stops all three servers whatever happens.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norronor.app.ui.SplashActivity;
import com.norronor.comunication.ble.notify.BLENotifyService;
import com.norronor.comunication.wifi.CommunicationService;
import com.plassen.app.R;
import com.yunmoxx.store.mqtt.MqttService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Properties;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import stand.backend.BackendServer;
import stand.device.DeviceTcpServer;
import testing.TestApp;

/**
 * The app's start (README): Robolectric runs the app's Application and its launcher activity,
 * SplashActivity, with the stand-ins on this machine (the back end, the device on the Wi-Fi link,
 * a local MQTT broker; settings point the app at them), and prints what the screen shows.
 * -Dstart.agree=true taps Agree in the privacy dialog and prints the screen that follows;
 * -Dstart.signin=true starts with the seeded user signed in, so the splash goes on to the main tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        BackendServer backend = TestApp.startBackend();
        DeviceTcpServer device = new DeviceTcpServer();
        System.setProperty("device.wifi.host", "127.0.0.1");
        // start(0) takes a free port, and its result becomes device.wifi.port.
        System.setProperty("device.wifi.port", String.valueOf(device.start(0)));
        Server broker = new Server();
        broker.startServer(new MemoryConfig(brokerSettings()));
        // brokerSettings() both fills and returns the brokerSettings field, so reading the port
        // from the field here depends on the call on the line above having run.
        System.setProperty("mqtt.url", "tcp://127.0.0.1:" + brokerSettings.getProperty("port"));
        try {
            // Boolean.getBoolean is true only when the system property equals true, as with
            // -Dstart.signin=true; signing in comes before the splash is built.
            if (Boolean.getBoolean("start.signin")) TestApp.signIn(backend);
            // Services are registered before the splash, so its bindService calls get a binder.
            bindServices();
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idle();
            System.out.println(ScreenPrinter.describe(screen));
            if (Boolean.getBoolean("start.agree")) {
                for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                    // Only dialog fragments that hold a dialog are searched, and any tvConfirm
                    // view found in them is clicked, whichever dialog it belongs to.
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                        View agree = ((DialogFragment) f).getDialog().findViewById(R.id.tvConfirm);
                        if (agree != null) agree.performClick();
                    }
                }
            }
            Intent next = null;
            // Polls up to 200 times, sleeping 20 ms whenever nothing was started, so the wait for
            // the next started activity lasts at most about 4 s plus the idling.
            for (int i = 0; i < 200 && next == null; i++) {
                idle();
                next = TestApp.nextStarted();
                if (next == null) Thread.sleep(20);
            }
            if (next != null) {
                // The next activity is built from the started intent itself, so its extras reach
                // it.
                screen = Robolectric.buildActivity(classOf(next), next).setup().get();
                // Fifty rounds of idle and a 20 ms sleep give about 1 s for background work to
                // post its results before the screen is printed.
                for (int i = 0; i < 50; i++) {
                    idle();
                    Thread.sleep(20);
                }
                System.out.println(ScreenPrinter.describe(screen));
            }
        } finally {
            broker.stopServer();
            device.stop();
            backend.stop();
        }
    }

    private final Properties brokerSettings = new Properties();

    /**
     * A ServerSocket on port 0 gets a free port and is closed before the broker binds it; the
     * remaining settings disable web sockets, persistence and telemetry and allow anonymous
     * clients.
     */
    private Properties brokerSettings() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            brokerSettings.setProperty("port", String.valueOf(free.getLocalPort()));
        }
        brokerSettings.setProperty("host", "127.0.0.1");
        brokerSettings.setProperty("websocket_port", "disabled");
        brokerSettings.setProperty("allow_anonymous", "true");
        brokerSettings.setProperty("persistence_enabled", "false");
        brokerSettings.setProperty("telemetry_enabled", "false");
        return brokerSettings;
    }

    /** Robolectric plays Android's service manager: each service the app binds gets its own binder. */
    private static void bindServices() {
        Application app = RuntimeEnvironment.getApplication();
        // Each service is created with setupService, and its onBind(null) binder answers an Intent
        // for that class.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BLENotifyService.class),
                new ComponentName(app, BLENotifyService.class), Robolectric.setupService(BLENotifyService.class).onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CommunicationService.class),
                new ComponentName(app, CommunicationService.class), Robolectric.setupService(CommunicationService.class).onBind(null));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MqttService.class),
                new ComponentName(app, MqttService.class), Robolectric.setupService(MqttService.class).onBind(null));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
