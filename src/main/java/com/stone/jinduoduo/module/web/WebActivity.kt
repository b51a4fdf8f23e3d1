/*
 * Opens a url in a WebView. Callers go through launch, which stores the url under EXTRA_URL;
 * onCreate reads it back, takes the title from WebConfig at creation time, turns on JavaScript and
 * exposes one JsBridge instance to the page's script.
 */
package com.stone.jinduoduo.module.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.stone.jinduoduo.R
import com.stone.jinduoduo.app.BaseActivity

/**
 * Web screen: a WebView loading the given url, titled from WebConfig, with JsBridge available to
 * the page script as `window.JsBridge`.
 */
class WebActivity : BaseActivity() {

    companion object {
        private const val EXTRA_URL = "url"

        @JvmStatic
        fun launch(activity: Activity, url: String?) {
            val intent = Intent(activity, WebActivity::class.java)
            // A null url is allowed; onCreate then loads an empty url.
            intent.putExtra(EXTRA_URL, url)
            activity.startActivity(intent)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        // The title is read only here, so WebConfig.setTitle must run before launch to take
        // effect.
        setTitle(WebConfig.getTitle())
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // Links open inside this WebView rather than in a browser.
        webView.webViewClient = WebViewClient()
        // The name given here is the global name that page script uses, so it must match what the
        // pages call.
        webView.addJavascriptInterface(JsBridge(), "JsBridge")
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }
}
