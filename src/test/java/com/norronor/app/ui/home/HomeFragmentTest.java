package com.norronor.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.norronor.app.api.DeviceParamInfo;
import com.plassen.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stand.backend.BackendServer;
import testing.TestApp;

/** Issue 6, job 20: the device dashboard on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private BackendServer backend;
    private HomeTab tab;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
        tab = new HomeTab(backend, TestApp.signIn(backend));
    }

    @After
    public void tearDown() {
        tab.close();
        backend.stop();
    }

    @Test
    public void dashboardShowsTheDevicesAndPagingSelectsTheDeviceAndItsParams() throws Exception {
        tab.bind("777001", "BT-P2");
        HomeFragment home = tab.open();
        HomeDelegate page = home.delegate;
        assertEquals(View.VISIBLE, page.getBinding().layoutDevice.root.getVisibility());
        assertEquals(View.GONE, page.getBinding().layoutEmpty.root.getVisibility());
        assertEquals(2, page.getBannerFacade().getCount());
        assertEquals("1/2", page.getBinding().layoutDevice.bannerIndexText.getText().toString());
        assertEquals("252346", home.getDeviceCode());

        page.getBinding().layoutDevice.root.findViewById(R.id.iv_next_device).performClick();
        TestApp.waitFor(() -> "777001".equals(home.getDeviceCode()));
        assertEquals("2/2", page.getBinding().layoutDevice.bannerIndexText.getText().toString());
        List<DeviceParamInfo> grid = page.getHomeDeviceParamAdapter().dataSource;
        TestApp.waitFor(() -> page.getHomeDeviceParamAdapter().dataSource != null && page.getHomeDeviceParamAdapter().dataSource.size() == 4);
    }
}
