/*
 * Exercises the network layer against a local backend that is started before each test and stopped
 * after it. The personal-info call goes through AuthModel and the property call through
 * CommonModel, and the API base URL is read from the app.api.base system property. Each model
 * posts its InfoResult to a LiveData asynchronously, so the tests poll that LiveData until it
 * holds a value before asserting on the code, message or data.
 */
package com.norronor.app.base.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norronor.app.api.PersonalInfo;
import com.norronor.app.api.Property;
import com.norronor.app.base.framework.InfoResult;
import com.norronor.app.model.AuthModel;
import com.norronor.app.model.CommonModel;
import com.norronor.app.util.LocalStorage;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stand.backend.BackendServer;
import testing.TestApp;

/** The network layer — the saved token on each request, the API base from the setting, envelope errors. */
@RunWith(RobolectricTestRunner.class)
public class AppModelTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = TestApp.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Each call builds a new AuthModel, so the wait can only be satisfied by this request's own
     * result and never by a value left from an earlier call.
     */
    private static InfoResult<PersonalInfo> personalCenter() {
        AuthModel model = new AuthModel();
        model.personInfo();
        TestApp.waitFor(() -> model.getPersonalInfoResultLiveData().getValue() != null);
        return model.getPersonalInfoResultLiveData().getValue();
    }

    @Test
    public void theSavedTokenGoesWithTheRequest() throws Exception {
        TestApp.signIn(backend);
        InfoResult<PersonalInfo> result = personalCenter();
        assertTrue(result.isSuccess());
        assertEquals(TestApp.PHONE, result.data.getPhone());

        // With the stored token removed, the next request goes out unauthenticated, and the
        // backend's 401 code and its own message come through in the result unchanged.
        LocalStorage.INSTANCE.remove("key_token");
        result = personalCenter();
        assertEquals("401", result.code);
        assertEquals("not signed in or the session has expired", result.msg);
    }

    @Test
    public void aFailedPropertyKeepsTheServersMessage() {
        CommonModel model = new CommonModel();
        model.getProperty("no-such-page");
        TestApp.waitFor(() -> model.getPropertyLiveData().getValue() != null);
        InfoResult<Property> result = model.getPropertyLiveData().getValue();
        assertFalse(result.isSuccess());
        assertEquals("no property no-such-page", result.msg);
        // Even on failure the result still carries data whose property key is the one requested.
        assertEquals("no-such-page", result.data.getPropertyKey());
    }

    @Test
    public void withoutTheSettingAReleaseBuildCallsTheApiOverHttps() {
        // With the property cleared, getBaseUrl falls back to its built-in default, which must use
        // https.
        System.clearProperty("app.api.base");
        assertTrue(AppModel.getBaseUrl().startsWith("https://"));
    }

    @Test
    public void theApiBaseSettingIsCalledAndItsFailureGivesTheClientErrorText() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free loopback port, and closing the socket at the
        // end of the try leaves nothing listening there, so a connect to it is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // Pointing the base at the closed port shows the setting is used, and the refused
        // connection maps to ERROR_CODE_CLIENT_INNER with the fixed client-side message instead of
        // a server one.
        System.setProperty("app.api.base", "http://127.0.0.1:" + closedPort + "/");
        InfoResult<PersonalInfo> result = personalCenter();
        assertEquals(InfoResult.ERROR_CODE_CLIENT_INNER, result.code);
        assertEquals("网络连接失败，请检查网络", result.msg);
    }
}
