/*
 * Shows a page in a WebView, with the title and URL taken from the intent extras "name" and "url".
 * The back key steps back through the page history before it leaves the screen. onCreate sets the
 * layout and calls the base class before looking up views, so findViewById must run before
 * initData, which loads and configures the page.
 */
package com.raldeno.appwaiter;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.config.RaldenoConfig;
import com.raldeno.appwaiter.base.ui.BaseActivity;

public class CommonWebViewActivity extends BaseActivity {
    private WebView mWebView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.common_webview);
        super.onCreate(savedInstanceState);
        setCommonTitle(mIntent.getStringExtra("name"));
        findViewById();
        initData();

    }

    protected void findViewById() {
        mWebView = (WebView) findViewById(R.id.webv);
        //按返回键回上页
        mWebView.setOnKeyListener(new View.OnKeyListener() {  //webview can go back
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is handled; when no history remains, returning false
                // lets the activity handle back as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (mWebView.canGoBack()) {
                                mWebView.goBack();
                                return true;
                            }
                    }
                }
                return false;
            }
        });
        
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
    }

    protected void initData() {
        url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
        mWebView.getSettings().setAppCacheEnabled(true);//设置启用或禁用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate check fails, instead of
                // proceeding.
                handler.cancel(); //证书错误时拒绝加载
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);//javascript is enabled
        // Pages that declare no charset are decoded with the app's configured encoding.
        mWebView.getSettings().setDefaultTextEncodingName(RaldenoConfig.ENCODING);//支持中文
    }

}
