package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norronor.app.ui.SplashActivity;
import com.plassen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stand.backend.BackendServer;

/**
 * The app's start (README): Robolectric runs the app's Application and its launcher activity,
 * SplashActivity, with the back-end stand-in on this machine, and prints what the screen shows.
 * With -Dstart.agree=true it then taps Agree in the privacy dialog and prints the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        BackendServer backend = BackendServer.start(0);
        System.setProperty("app.api.base", backend.baseUrl());
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(ScreenPrinter.describe(splash));
            if (Boolean.getBoolean("start.agree")) {
                for (Fragment f : ((FragmentActivity) splash).getSupportFragmentManager().getFragments()) {
                    if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                        View agree = ((DialogFragment) f).getDialog().findViewById(R.id.tvConfirm);
                        if (agree != null) agree.performClick();
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    Activity activity = Robolectric.buildActivity(classOf(next), next).setup().get();
                    shadowOf(Looper.getMainLooper()).idle();
                    System.out.println(ScreenPrinter.describe(activity));
                }
            }
        } finally {
            backend.stop();
        }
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
