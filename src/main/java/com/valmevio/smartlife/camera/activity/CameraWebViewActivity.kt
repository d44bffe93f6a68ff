/*
 * Shows a web page in a WebView with JavaScript and DOM storage on; the URL comes from the linkUrl
 * extra and the bar title from the title extra. onCreate sets the layout, wires the back button,
 * then configures and loads the WebView. Back presses walk the page history before closing, and
 * the WebView is destroyed in onDestroy.
 */
package com.valmevio.smartlife.camera.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valmevio.smartlife.R
import com.valmevio.smartlife.utils.singleClick
import com.jaeger.library.StatusBarUtil
import com.yh.superhelperx.activity.AppKtV4Activity
import kotlinx.android.synthetic.main.activity_camera_web_view.*

class CameraWebViewActivity : AppKtV4Activity() {

    @SuppressLint("SetJavaScriptEnabled")
    private fun initData() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        /**
         * 防止加载网页时调起系统浏览器
         */
        webView.webViewClient = object : WebViewClient() {

            override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
                // Any SSL error cancels the load instead of proceeding.
                sslErrorHandler?.cancel()
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url!!.startsWith("http") || url.startsWith("https")) {
                    view!!.loadUrl(url)
                } else {
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                }
                // Returning true keeps the WebView from loading the URL itself; http and https
                // links are loaded into the same view above.
                return true
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // The bar is shown while loading and hidden once progress reaches 100.
                if (newProgress < 100) {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                } else {
                    progressBar.visibility = View.GONE
                }
            }
        }

        webView.loadUrl(intent.getStringExtra("linkUrl"))
    }

    private fun initView() {
        rl_bar_left.singleClick {
            this.onBackPressed()
        }
        tv_bar_title.text = intent.getStringExtra("title")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and initData, since the synthetic view references
        // resolve against it.
        setContentView(R.layout.activity_camera_web_view)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setLightMode(this)
        initView()
        initData()
    }

    override fun onDestroy() {
        webView?.let{
            webView.destroy()
        }
        super.onDestroy()
    }
}
