/*
 * Hosts a WebView in a titled fragment and keeps every page navigation inside it. handleIntent
 * sets up the WebView settings, the back button and both clients, and showUrl loads the pages.
 * Each link request goes back through showUrl, and the title bar then shows whatever title the
 * loaded page reports. The back button first walks the WebView history, and onDestroy releases the
 * WebView.
 */
package com.norronor.app.ui.common.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.plassen.app.R
import com.yummo.app.databinding.WebviewActivityBinding
import app.core.AppCore
import app.ui.base.TitleBarFragment

/**
 * desc   : 网页加载界面
 */
class WebViewDelegate : TitleBarFragment() {

    override fun getLayoutRes() = R.layout.webview_activity

    /**
     * Built lazily from content on first use, so content must already exist before any method here
     * touches the WebView.
     */
    private val viewBinding: WebviewActivityBinding by lazy { bindingOf(content) }

    /**
     * A null title leaves the current title text alone, and onReceivedTitle replaces it once the
     * page reports its own title.
     */
    fun showUrl(title: String?, url: String) {
        title?.run { titleView.text = title }
        viewBinding.webView.apply {
            loadUrl(url)
        }
    }

    override fun handleIntent(intent: Intent) {
        super.onInitData()
        viewBinding.webView.apply {
            // 支持javascript
            settings.javaScriptEnabled = true;

            settings.domStorageEnabled = true //设置dom storage 可用
            settings.supportMultipleWindows() //多窗口
            settings.allowContentAccess = true //设置是否允许WebView使用ContentProvider
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS //设置UI布局方式
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true //设置是否使用WebView推荐使用的窗口

            settings.javaScriptCanOpenWindowsAutomatically = true //设置 js 可以直接打开窗口 如果 window.open
            settings.loadsImagesAutomatically = true //图片是否自动加载
            settings.setGeolocationEnabled(true); //设置定位

            WebView.setWebContentsDebuggingEnabled(AppCore.isDebug()) //debug模式

            // Pages loaded over https will not load http subresources.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

            // 浏览器字体大小，默认100
            settings.textZoom = 100

            // 排除安全风险
            settings.allowFileAccess = false;

            settings.allowFileAccessFromFileURLs = false;
            settings.allowUniversalAccessFromFileURLs = false

            // Removes any Java objects bound under these names, so page scripts cannot reach them
            // through the WebView.
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
        // The left title-bar view acts as the back button.
        setOnClickListeners(View.OnClickListener { onBackClick(it) }, R.id.v_left)

        viewBinding.webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                titleView.text = title
            }
        }

        // Both overloads call showUrl with a null title and return true, so each link reloads in
        // this same WebView instead of being passed to the default handler.
        viewBinding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                showUrl(null, request.url.toString());
                return true;
            }
            @SuppressLint("NewApi")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                showUrl(null, url);
                return true;
            }
        }
    }

    /**
     * Goes back in the page history while there is any, and only hands back to the activity once
     * that history is empty.
     */
    private fun onBackClick(view: View) {
        if (viewBinding.webView.canGoBack())
            viewBinding.webView.goBack()
        else
            activity.onBackPressed()
    }

    /**
     * The WebView is destroyed after super.onDestroy and cannot be used afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewBinding.webView.apply {
            removeAllViews()
            destroy()
        }
    }

}
