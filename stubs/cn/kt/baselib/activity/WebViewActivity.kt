/*
 * Stand-in for the base library's WebViewActivity (cn.kt.baselib): shows the page at extra "url"
 * in a WebView under a title bar reading extra "title". Links open inside it; back goes back
 * through the visited pages first.
 */
package cn.kt.baselib.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

class WebViewActivity : TitleActivity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        title = intent.getStringExtra("title") ?: ""
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
