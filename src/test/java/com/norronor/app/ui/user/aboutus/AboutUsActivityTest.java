/*
 * Launches AboutUsActivity through TestApp and checks two texts: the version view must read
 * exactly V1.0.0, and the title view held by its delegate must match the user_about_us string
 * resource.
 */
package com.norronor.app.ui.user.aboutus;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.plassen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testing.TestApp;

/** About us shows the app's version. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {
    @Test
    public void showsTitleAndTheAppsVersion() {
        AboutUsActivity screen = TestApp.launch(AboutUsActivity.class);
        assertEquals("V1.0.0", ((TextView) screen.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals(screen.getString(R.string.user_about_us), screen.delegate.titleView.getText().toString());
    }
}
