/*
 * Helpers that Robolectric tests call to run the app against a local back-end server. startBackend
 * publishes the server's base URL through a system property, and signIn then completes the phone
 * sign-in over HTTP and writes the token into LocalStorage, so call both before launching a screen
 * that reads them. Screens are built with Robolectric, and the paused main looper is drained after
 * each step. waitFor keeps draining the looper while work on other threads posts back to it.
 * nextStarted and dialog then read what the app did.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norronor.app.util.LocalStorage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stand.backend.BackendServer;

/** What the tests share: the back-end stand-in, a signed-in session, the main looper, screens. */
public final class TestApp {
    public static final String PHONE = "13800138000";

    private TestApp() { }

    /** Starts the back-end stand-in on a free port and points the app's API base at it. */
    public static BackendServer startBackend() {
        BackendServer backend = BackendServer.start(0);
        System.setProperty("app.api.base", backend.baseUrl());
        return backend;
    }

    /** Signs PHONE in on the stand-in as the sign-in screen would and saves the session the app reads. */
    public static String signIn(BackendServer backend) throws Exception {
        OkHttpClient client = new OkHttpClient();
        // send-code must come first, because lastCode(PHONE) below reads the code the server
        // issued for this request.
        try (Response r = client.newCall(new Request.Builder().url(backend.baseUrl() + "api/auth/send-code?phone=" + PHONE)
                .post(RequestBody.create(null, new byte[0])).build()).execute()) {
            r.body().string();
        }
        String body = "{\"phone\":\"" + PHONE + "\",\"code\":\"" + backend.lastCode(PHONE) + "\"}";
        String json;
        try (Response r = client.newCall(new Request.Builder().url(backend.baseUrl() + "api/auth/phone-login")
                .post(RequestBody.create(MediaType.get("application/json"), body)).build()).execute()) {
            json = r.body().string();
        }
        // The leading greedy .* means the last "token" key wins: {"data":{"token":"abc"}} gives
        // abc. A body without that key is returned whole and stored as the token. Because . does
        // not cross line breaks, the body is assumed to be on one line.
        String token = json.replaceAll(".*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        LocalStorage.INSTANCE.putString("key_token", token);
        LocalStorage.INSTANCE.putString("key_phone", PHONE);
        LocalStorage.INSTANCE.putBoolean("key_agree_privacy", true);
        return token;
    }

    /**
     * Runs every task already due on the main looper. Tasks posted with a delay wait until the
     * looper's clock reaches them.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work such as HTTP calls posts back to it). */
    public static void waitFor(BooleanSupplier condition) {
        // The timeout is measured in wall-clock time. idle() does not move the looper's clock, so
        // a condition that depends on a delayed post can time out.
        long end = System.currentTimeMillis() + 10_000;
        // The looper is drained once before the first check, so tasks that are already posted
        // count.
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                // The pause lets background threads finish and post back before the next drain.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    public static <T extends Activity> T launch(Class<T> activity) {
        // setup() takes the activity through create, start, postCreate, resume and visible. idle()
        // then runs whatever those steps posted.
        T a = Robolectric.buildActivity(activity).setup().get();
        idle();
        return a;
    }

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        T a = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return a;
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        // Each call removes the intent it returns, so a second call gives the start after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The showing dialog fragment of that class on the activity, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A fragment whose dialog is not yet created, or is no longer showing, is skipped, so
            // a dialog that is closing reads as null.
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return (T) f;
            }
        }
        return null;
    }
}
