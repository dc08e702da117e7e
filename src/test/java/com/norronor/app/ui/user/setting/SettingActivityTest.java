/*
 * Signs in against a BackendServer, launches SettingActivity, and checks each row through click,
 * which taps the row and polls until an activity start appears. The agreement and
 * personal-information rows open WebViewActivity, with a title and either fetched text in "data"
 * or a "url" extra. The cancellation and about-us rows open their own screens. Logout removes the
 * token and starts sign-in with the task cleared.
 */
package com.norronor.app.ui.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norronor.app.ui.common.webview.WebViewActivity;
import com.norronor.app.ui.user.aboutus.AboutUsActivity;
import com.norronor.app.ui.user.delete.AccountDeleteActivity;
import com.norronor.app.ui.user.login.SignInActivity;
import com.norronor.app.util.LocalStorage;
import com.plassen.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stand.backend.BackendServer;
import testing.TestApp;

/** The settings screen, opened by its intent; its rows do what the user tab's rows do. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private BackendServer backend;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        TestApp.signIn(backend);
        settings = TestApp.launch(SettingActivity.class);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Only the first start after the tap is read, so a row that starts two activities would leave
     * its second intent to be read by the next click.
     */
    private Intent click(int row) {
        settings.findViewById(row).performClick();
        Intent[] next = new Intent[1];
        TestApp.waitFor(() -> (next[0] = TestApp.nextStarted()) != null);
        return next[0];
    }

    @Test
    public void rowsOpenTheUserTabsPages() {
        Intent agreement = click(R.id.llUserAgreement);
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(settings.getString(R.string.user_user_agreement), agreement.getStringExtra("title"));
        assertTrue(agreement.getStringExtra("data").contains("User service agreement"));
        // Unlike the agreement row, the privacy row passes a fixed "url" extra rather than fetched
        // text.
        assertEquals("http://app.example/privacy.html", click(R.id.llPrivacyAgreement).getStringExtra("url"));
        Intent collect = click(R.id.llPersonalInformationCollect);
        assertEquals(settings.getString(R.string.user_personal_collect), collect.getStringExtra("title"));
        assertTrue(collect.getStringExtra("data").contains("Personal information collected"));
        // For the share and permission rows only the title is checked, not their content.
        assertEquals(settings.getString(R.string.user_personal_share), click(R.id.llPersonalInformationShare).getStringExtra("title"));
        assertEquals(settings.getString(R.string.user_app_permission_desc), click(R.id.llAppPermissions).getStringExtra("title"));
        assertEquals(AccountDeleteActivity.class.getName(), click(R.id.llCancellation).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), click(R.id.llAboutUs).getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheSessionAndOpensSignIn() {
        Intent signIn = click(R.id.btnLogout);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the sign-in screen replace the whole task, so back cannot
        // return to the signed-in screens.
        assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(LocalStorage.INSTANCE.getString("key_token"));
    }
}
