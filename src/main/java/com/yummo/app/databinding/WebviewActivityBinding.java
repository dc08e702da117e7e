/*
 * Wraps an inflated web view page layout. bind finds the WebView by id anywhere under the root and
 * throws a NullPointerException naming the webView resource when it is absent. The root is kept as
 * a plain View, without a cast.
 */
package com.yummo.app.databinding;

import android.view.View;
import android.webkit.WebView;

import com.plassen.app.R;

/** Binding of webview_activity: the page's WebView. */
public final class WebviewActivityBinding {
    public final View root;
    public final WebView webView;

    public WebviewActivityBinding(View root, WebView webView) {
        this.root = root;
        this.webView = webView;
    }

    public static WebviewActivityBinding bind(View rootView) {
        WebView webView = rootView.findViewById(R.id.webView);
        if (webView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.webView)));
        }
        return new WebviewActivityBinding(rootView, webView);
    }
}
