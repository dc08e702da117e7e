/*
 * Opens WebViewActivity with intent extras and inspects its WebView through Robolectric's shadow.
 * A url extra is loaded directly, with the title extra shown in the bar. A title plus a data extra
 * is built into an html page and loaded with loadDataWithBaseURL. The tests also check that the
 * WebViewClient keeps link navigation inside the view and that the back control walks the page
 * history before the screen finishes.
 */
package com.norronor.app.ui.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.plassen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import testing.TestApp;

/** The web page screen opens a url, or a title with html data. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static WebViewActivity open(Intent intent) {
        // setClass fills in the component, so callers only have to supply the extras.
        return TestApp.launch(WebViewActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class));
    }

    @Test
    public void urlOpensWithItsTitleAndLinksStayInTheScreen() {
        WebViewActivity activity = open(new Intent().putExtra("title", "Help").putExtra("url", "http://127.0.0.1/a.html"));
        WebView web = activity.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/a.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Help", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // An https page does not load http resources (scripts included) into the JavaScript-enabled view.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // A true return means the client handles the link itself, and the view then loads it, so
        // the last loaded url becomes the linked page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/b.html"));
        assertEquals("http://127.0.0.1/b.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughThePageHistoryBeforeLeaving() {
        WebViewActivity activity = open(new Intent().putExtra("url", "http://127.0.0.1/a.html"));
        WebView web = activity.findViewById(R.id.webView);
        // canGoBack is forced through the shadow. While it is true, back calls goBack once and the
        // screen stays open. Once it is false, back finishes the activity, and the idle lets that
        // finish complete.
        shadowOf(web).setCanGoBack(true);
        activity.findViewById(R.id.v_left).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(web).setCanGoBack(false);
        activity.findViewById(R.id.v_left).performClick();
        TestApp.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleAndDataOpenAsAPageWithThatTitle() {
        // The data extra holds backslash-escaped quotes. The body assertion shows the screen turns
        // \" into a plain quote and wraps the markup with a title element and a body.
        WebViewActivity activity = open(new Intent().putExtra("title", "Privacy").putExtra("data", "<p class=\\\"x\\\">We keep</p>"));
        WebView web = activity.findViewById(R.id.webView);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("text/html", page.mimeType);
        assertTrue(page.data.contains("<title>Privacy</title>"));
        assertTrue(page.data.contains("<body><p class=\"x\">We keep</p></body>"));
        // The engine reports the page's <title>; the screen shows it in its bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Privacy");
        assertEquals("Privacy", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
