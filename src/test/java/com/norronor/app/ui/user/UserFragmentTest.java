/*
 * Tests the user tab. setUp signs in against the BackendServer, opens the main tab, moves its
 * pager to the second page and takes the binding of the UserFragment found there. It waits until
 * the profile shows TestApp.PHONE, so every test starts with loaded data. The tests tap rows and
 * check the Intents they start, drive the device list through HomeModel, and run the pick, crop
 * and upload flow for the avatar. Logging out must clear the session. open() empties the
 * started-activity queue before each click so it sees only that row's Intent.
 */
package com.norronor.app.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.norronor.app.model.HomeModel;
import com.norronor.app.ui.common.FixStatusBarUCropActivity;
import com.norronor.app.ui.common.webview.WebViewActivity;
import com.norronor.app.ui.tab.MainTabActivity;
import com.norronor.app.ui.tab.MainTabActivityTest;
import com.norronor.app.ui.user.aboutus.AboutUsActivity;
import com.norronor.app.ui.user.delete.AccountDeleteActivity;
import com.norronor.app.ui.user.feedback.FeedbackActivity;
import com.norronor.app.ui.user.help.HelpCenterActivity;
import com.norronor.app.ui.user.login.SignInActivity;
import com.norronor.app.util.LocalStorage;
import com.plassen.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.ui.binding.ProfileBinding;
import app.user.bluetooth.BluetoothDialog;
import stand.backend.BackendServer;
import testing.TestApp;

/** The user tab's profile, devices and rows, changing the avatar, logging out. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {
    private BackendServer backend;
    private MainTabActivity main;
    private ProfileBinding view;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        TestApp.signIn(backend);
        main = MainTabActivityTest.open();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) view = ((UserFragment) f).delegate.getViewBinding();
        }
        // The phone text appears only once the profile has loaded.
        TestApp.waitFor(() -> TestApp.PHONE.equals(view.phoneText.getText().toString()));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void profileListsTheDevicesAndReloadsWhenOneIsDeletedOrAdded() {
        // The register date from the back end is formatted into the string resource.
        assertEquals(main.getString(R.string.user_account_register_date, "2024-03-01"), view.registerTimeText.getText().toString());
        assertEquals(1, view.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, view.deviceEmptyContainer.getVisibility());
        // Same owner, so this is the activity's HomeModel, and changes made through it reach the
        // fragment's observers.
        HomeModel home = new ViewModelProvider(main).get(HomeModel.class);
        // Deleting the only device empties the list: the empty container shows and the list hides.
        home.deviceDelete("252346");
        TestApp.waitFor(() -> view.deviceEmptyContainer.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.recyclerView.getVisibility());
        // Adding the same device back restores one row.
        home.deviceAdd("252346", "BT-P1");
        TestApp.waitFor(() -> view.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(1, view.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, view.deviceEmptyContainer.getVisibility());
    }

    @Test
    public void rowsOpenTheirScreens() {
        // open() only peeks, so the agreement Intent is still queued for nextStarted below.
        assertEquals(WebViewActivity.class.getName(), open(view.userAgreementRow).getComponent().getClassName());
        Intent agreement = TestApp.nextStarted();
        assertEquals(main.getString(R.string.user_user_agreement), agreement.getStringExtra("title"));
        // The agreement text travels in the data extra rather than as a URL.
        assertTrue(agreement.getStringExtra("data").contains("User service agreement"));
        assertEquals("http://app.example/privacy.html", open(view.privacyAgreementRow).getStringExtra("url"));
        assertEquals(FeedbackActivity.class.getName(), open(view.opinionFeedbackRow).getComponent().getClassName());
        assertEquals(HelpCenterActivity.class.getName(), open(view.helpCenterRow).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), open(view.aboutUsRow).getComponent().getClassName());
        assertEquals(AccountDeleteActivity.class.getName(), open(view.accountDeleteRow).getComponent().getClassName());
        // Add device switches the pager back to the first page instead of starting a screen.
        view.addDeviceText.performClick();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** Clicks the row and returns the screen it asked for (peeked: it stays for nextStarted). */
    private Intent open(View row) {
        // Drains every queued Intent so the peek below finds the one this click starts.
        while (TestApp.nextStarted() != null) { }
        row.performClick();
        TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void scanOpensTheBleDeviceDialog() {
        // Bluetooth enabled and scan permissions granted, so the click goes on to the dialog.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        view.deviceScanText.performClick();
        TestApp.idle();
        assertNotNull(TestApp.dialog(main, BluetoothDialog.class));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedAndCroppedAvatarIsUploadedSavedAndShown() throws Exception {
        File picked = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A blank 40x30 PNG written at full quality.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        view.avatarImage.performClick();
        Intent pick = TestApp.nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Hands the picked file's Uri back as the chooser's result.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestApp.idle();
        Intent cropRequest = TestApp.nextStarted();
        assertEquals(FixStatusBarUCropActivity.class.getName(), cropRequest.getComponent().getClassName());
        FixStatusBarUCropActivity crop = Robolectric.buildActivity(FixStatusBarUCropActivity.class, cropRequest).setup().get();
        // crop() finishes the crop screen with a result, which is then passed back to the main
        // activity.
        crop.crop();
        shadowOf(main).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The new picture replaces the default one: the square cut of the picked 40x30 image.
        TestApp.waitFor(() -> view.avatarImage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.avatarImage.getDrawable()).getBitmap().getWidth() == 30);
        assertEquals(30, ((BitmapDrawable) view.avatarImage.getDrawable()).getBitmap().getHeight());
        // The tag holds the avatar URL, which must start with the back end's files URL, showing
        // the upload reached it.
        assertTrue(((String) view.avatarImage.getTag(R.id.ivAvatar)).startsWith(backend.filesUrl()));
    }

    @Test
    public void logoutClearsTheSessionAndOpensSignInOnACleanTask() {
        view.logoutButton.performClick();
        TestApp.idle();
        // Both token and phone are gone from LocalStorage.
        assertNull(LocalStorage.INSTANCE.getString("key_token"));
        assertNull(LocalStorage.INSTANCE.getString("key_phone"));
        Intent signIn = TestApp.nextStarted();
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // CLEAR_TASK makes sign-in start on a fresh task with nothing left behind it.
        assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Drains leftovers so the next check reads the splash screen's Intent.
        while (TestApp.nextStarted() != null) { }
        TestApp.launch(com.norronor.app.ui.SplashActivity.class);
        // With no stored session the splash goes straight to sign-in.
        assertEquals(SignInActivity.class.getName(), TestApp.nextStarted().getComponent().getClassName());
    }
}
