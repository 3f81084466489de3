/*
 * Displays a web page whose address comes from the launching intent's url_string extra, with
 * JavaScript on, caching off and zoom controls enabled. A WebViewClient shows and hides the
 * progress bar around each page load, and a WebChromeClient feeds it load progress and logs page
 * titles. The activity itself is exposed to page scripts as "android", and its getClient method
 * only logs the message. Both the back key and the back text view finish with RESULT_OK and the
 * original intent, but the back key first steps back through the page history while there is any.
 */
package com.dj.djmclient.ui.setting.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dj.djmclient.R;

import app.util.Logger;

public class WebViewActivity extends Activity {

    private TextView backView;

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initViews();
        initListeners();
        Intent intent = getIntent();
        String urlString = intent.getStringExtra("url_string");
        Logger.logTagged("url --------------- " + urlString);
        webView.loadUrl(urlString);

        // 添加JS交互接口类，并起别名 android
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持JS
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不加载缓存
        // 支持缩放
        webSettings.setSupportZoom(true);
        // 启用内置缩放装置
        webSettings.setBuiltInZoomControls(true);
    }

    private ProgressBar progressBar;

    private void initViews() {
        backView = (TextView) findViewById(R.id.backTextView);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Both callbacks use progressBar, so initViews must have looked it up before the first page
     * starts loading.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        /**
         * WebViewClient
         * 作用：具体来处理一些请求的操作event(主要处理跳转，加载url事件)
         */

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.logDebug("WebViewActivity", "拦截url:" + url);
            // This only logs; deferring to the default lets the WebView itself load the link.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);// 显示进度条

        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        /**
         * WebChromeClient
         * 作用：辅助WebView处理Javascript的对话框,网站图标,网站标题等等
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            Logger.logDebug("WebViewActivity", "网页标题:" + title);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, which matches the bar's default maximum unless the
            // layout sets another.
            progressBar.setProgress(newProgress);
        }
    };

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy and the field is cleared, so any later
        // use of webView in this activity would throw a NullPointerException.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.logDebug("WebViewActivity", "是否有上一个页面:" + webView.canGoBack());
        // Back steps through page history first; for example, after following two links, two back
        // presses return to the first page and the third takes the exit path below.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        // 设置返回码
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This returns the launching intent unchanged with RESULT_OK, the same result the back
            // text view gives.
            setResult(RESULT_OK, getIntent());
            finish();//结束当前页面
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                setResult(Activity.RESULT_OK, intent);
                WebViewActivity.this.finish();
            }
        });
    }


    @JavascriptInterface
    public void getClient(String msg) {
        Logger.logDebug("WebViewActivity", "html调用客户端:" + msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
