/*
 * Checks that the help centre lists two items and that tapping each one starts its own tip screen,
 * whose list shows title and content pairs. The started intent is only captured, so the test
 * launches each tip screen itself and then reads its first row through text. tap is public and
 * static because AccountDeleteActivityTest reuses it to pick reason rows.
 */
package com.norronor.app.ui.user.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norronor.app.ui.user.help.connect.DeviceConnectTipActivity;
import com.norronor.app.ui.user.help.notify.ReceiveNotifyTipActivity;
import com.plassen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testing.TestApp;

/** The help centre's two items and the tip screens they open. */
@RunWith(RobolectricTestRunner.class)
public class HelpCenterActivityTest {
    /** Taps the list's row at position as a finger would (down and up on it), over half a second after any other tap. */
    public static void tap(RecyclerView list, int position) {
        // The one-second idle is what supplies the half-second gap, so taps a test makes back to
        // back are still spaced; it also flushes pending layout before the row is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // findViewByPosition returns null for a row that is not laid out, and the next line would
        // then throw, so callers must tap only rows that are already on screen.
        View row = list.getLayoutManager().findViewByPosition(position);
        // The row's x and y are relative to the RecyclerView, which are the coordinates
        // list.dispatchTouchEvent expects; for example, a row at y 100 that is 50 high is touched
        // at y 125.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the down time, and the up event comes 50 ms later, so the touch reads
        // as one short tap rather than a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The idle runs the click work the touch queued, so the started intent is ready for
        // TestApp.nextStarted.
        TestApp.idle();
    }

    @Test
    public void eachItemOpensItsTipScreenWithItsTitleAndContentPairs() {
        HelpCenterActivity help = TestApp.launch(HelpCenterActivity.class);
        RecyclerView list = help.findViewById(R.id.rv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(help.getString(R.string.user_help_center_item_1), text(list, 0, R.id.tvTitle));

        tap(list, 0);
        Intent notify = TestApp.nextStarted();
        assertEquals(ReceiveNotifyTipActivity.class.getName(), notify.getComponent().getClassName());
        // Captured intents are not started automatically, so the tip screen is launched from the
        // intent to check that the intent's extras produce the right list.
        RecyclerView tips = TestApp.launch(ReceiveNotifyTipActivity.class, notify).findViewById(R.id.rv);
        assertEquals(6, tips.getAdapter().getItemCount());
        assertEquals(help.getString(R.string.user_receiver_notify_title_1), text(tips, 0, R.id.tvTitle));
        assertEquals(help.getString(R.string.user_receiver_notify_content_1), text(tips, 0, R.id.tvContent));

        tap(list, 1);
        Intent connect = TestApp.nextStarted();
        assertEquals(DeviceConnectTipActivity.class.getName(), connect.getComponent().getClassName());
        tips = TestApp.launch(DeviceConnectTipActivity.class, connect).findViewById(R.id.rv);
        assertEquals(3, tips.getAdapter().getItemCount());
        assertEquals(help.getString(R.string.user_device_connect_help_title_1), text(tips, 0, R.id.tvTitle));
        assertEquals(help.getString(R.string.user_device_connect_help_content_1), text(tips, 0, R.id.tvContent));
    }

    private static String text(RecyclerView list, int position, int id) {
        // The row must be laid out; if findViewByPosition returns null, this throws before the
        // text is read.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }
}
