/*
 * Shows TelCustomerDialog over AboutUsActivity with title and phone arguments, and checks that
 * both are displayed. The call button is then tapped twice. Without CALL_PHONE it only requests
 * the permission, starts no call and leaves the dialog showing. After the permission is granted on
 * the application, the same tap starts an ACTION_CALL to the phone and dismisses the dialog.
 */
package com.norronor.app.ui.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.norronor.app.ui.user.aboutus.AboutUsActivity;
import com.plassen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import testing.TestApp;

/** The customer-service call dialog, shown with its arguments. */
@RunWith(RobolectricTestRunner.class)
public class TelCustomerDialogTest {
    @Test
    public void asksForTheCallPermissionThenDials() {
        AboutUsActivity host = TestApp.launch(AboutUsActivity.class);
        TelCustomerDialog dialog = new TelCustomerDialog();
        Bundle args = new Bundle();
        args.putString("title", "Customer service");
        args.putString("phone", "4008001234");
        dialog.setArguments(args);
        // show commits the fragment asynchronously, and the idle that follows is what makes
        // getDialog non-null.
        dialog.show(host.getSupportFragmentManager(), "tel");
        TestApp.idle();
        assertEquals("Customer service", ((TextView) dialog.getDialog().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("4008001234", ((TextView) dialog.getDialog().findViewById(R.id.tvPhone)).getText().toString());

        dialog.getDialog().findViewById(R.id.btnTel).performClick();
        TestApp.idle();
        assertTrue(Arrays.asList(shadowOf(host).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CALL_PHONE));
        // Every queued start is drained and checked not to be a call; draining also empties the
        // queue, so the nextStarted after the second tap reads only that tap's intent.
        for (Intent i; (i = TestApp.nextStarted()) != null; ) assertNotEquals(Intent.ACTION_CALL, i.getAction());
        assertNotNull(TestApp.dialog(host, TelCustomerDialog.class));

        // The grant is made on the application, which is where the dialog's permission check
        // succeeds on the second tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        dialog.getDialog().findViewById(R.id.btnTel).performClick();
        TestApp.idle();
        Intent call = TestApp.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call's data is "tel:" followed by the phone argument, unchanged.
        assertEquals("tel:4008001234", call.getDataString());
        assertNull(TestApp.dialog(host, TelCustomerDialog.class));
    }
}
