/*
 * Opens the url passed in the intent in a WebView, with a 关闭 button in the title bar that closes
 * the screen; the back key steps back through the page's history while it can and only then falls
 * through to normal back handling.
 */
package com.raldeno.appwaiter.main;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.config.RaldenoConfig;
import com.raldeno.appwaiter.base.ui.BaseActivity;

public class JourneyYulanActivity extends BaseActivity {
	private WebView mWebView;
	private String url;
	private TextView txt_other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.common_webview);
		super.onCreate(savedInstanceState);
		setCommonTitle(mIntent.getStringExtra("name"));
		findViewById();
		initData();

	}

	protected void findViewById() {
		txt_other = getOtherTextView();
		txt_other.setText("关闭");
		txt_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mWebView = (WebView) findViewById(R.id.webv);
		mWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event is handled; the matching key-up returns false.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& mWebView.canGoBack()) { // 表示按返回键时的操作
						mWebView.goBack(); // 后退
						return true; // 已处理
					}
				}
				return false;

			}
		});
		mWebView.setHorizontalScrollBarEnabled(false);
	}

	@SuppressLint("NewApi")
	protected void initData() {
		// The page loads once, from onCreate, so returning to this screen keeps the current page
		// instead of reloading it.
		url = getIntent().getStringExtra("url");

		mWebView.loadUrl(url);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel(); // 证书有误时不加载
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true); // 如果访问的页面中有Javascript，则webview必须设置支持Javascript。
		mWebView.getSettings().setDefaultTextEncodingName(RaldenoConfig.ENCODING);
	}

}
