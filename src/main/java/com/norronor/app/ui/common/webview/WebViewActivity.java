/*
 * Shows web content in one of two modes chosen from the starting Intent. A url extra is passed to
 * the delegate, or else an HTML fragment is wrapped into a full page and loaded into the bound
 * WebView. The two static starters set the extras that onInitData reads.
 */
package com.norronor.app.ui.common.webview;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import app.ui.base.PermissionFragment;

import com.yummo.app.databinding.WebviewActivityBinding;

import java.util.Objects;

import kotlin.text.StringsKt;

public final class WebViewActivity extends PermissionFragment<WebViewDelegate> {

    @Override
    public void onInitData() {
        super.onInitData();
        String url = getIntent().getStringExtra("url");
        // A non-null url takes precedence even if data is also set, and the title may be null on
        // this path.
        if (url != null) {
            delegate.showUrl(getIntent().getStringExtra("title"), url);
        } else {
            // Without a url, a missing title or data extra throws NullPointerException here.
            String title = Objects.requireNonNull(getIntent().getStringExtra("title"));
            String data = Objects.requireNonNull(getIntent().getStringExtra("data"));
            // The delegate's tag is cast to the view binding to reach the WebView. replace turns
            // each backslash-quote into a plain quote, so src=\"a.png\" becomes src="a.png".
            // trimIndent strips the common leading indentation of the template.
            WebView webView = ((WebviewActivityBinding) delegate.getTag()).webView;
            // Wraps the HTML body in a page with a fixed viewport and auto-sized media
            webView.loadDataWithBaseURL(null,
                    StringsKt.trimIndent("\n            <head>\n                <title>" + title
                            + "</title>\n                <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">\n                <style>img,video,audio,table{width:auto;height:auto!important;}"
                            + "</style>\n            </head>\n            <body>"
                            + StringsKt.replace(data, "\\\"", "\"", false) + "</body>\n        "),
                    "text/html", "utf-8", null);
        }
    }

    @Override
    public Class<WebViewDelegate> getDelegateClass() {
        return WebViewDelegate.class;
    }

    public static final void startWithUrl(Context context, @Nullable String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("title", title)
                .putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Both values must be non-null, because onInitData requires them when no url is present.
     */
    public static final void startWithData(Context context, String title, String data) {
        Intent intent = new Intent(context, WebViewActivity.class)
                .putExtra("title", title)
                .putExtra("data", data);
        context.startActivity(intent);
    }
}
