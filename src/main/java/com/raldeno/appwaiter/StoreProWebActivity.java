/*
 * Shows a store page in a WebView and adds a header button that opens a menu with three actions:
 * navigate to the store, open the customer screen with the page URL, or share the page. The page
 * URL, title and store coordinates arrive as intent extras. Navigation first gets the device
 * location through the AMap client, then passes the start and end coordinates to GPSNaviActivity.
 * onCreate wires the views before initData, because initData loads the page and attaches the
 * button's click listener.
 */
package com.raldeno.appwaiter;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.alrera.adviser.R;
import com.raldeno.appwaiter.base.config.RaldenoConfig;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.ShareUtil;
import com.raldeno.appwaiter.gdmap.GPSNaviActivity;
import com.raldeno.appwaiter.main.MyKeHuActivity;
import com.raldeno.appwaiter.view.StoreProPop;

public class StoreProWebActivity extends BaseActivity {
    private WebView mWebView;
    private String url;
    /**
     * Store destination coordinates; both are 0 when the intent leaves out the extras.
     */
    private double lat;
    private double lng;

    private StoreProPop storePop;
    private Button btnRight;
    /**
     * Last device position from the location callback, used as the navigation start.
     */
    private double myLat;
    private double myLng;
    private AMapLocationClientOption aMapLocationClientOption;
    private AMapLocationClient aMapLocationClient;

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
        // The header's right button is reused as the menu trigger, with its own icon.
        btnRight = (Button)findViewById(R.id.btn_comm_head_right);
        btnRight.setBackgroundResource(R.drawable.fx);
        btnRight.setVisibility(View.VISIBLE);

        //按返回键回上页
        mWebView.setOnKeyListener(new View.OnKeyListener() {  //webview can go back
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled; with no page history, returning false leaves the back
                // key to the activity.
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
        lat = getIntent().getDoubleExtra("lat",0);
        lng = getIntent().getDoubleExtra("lng",0);
        mWebView.loadUrl(url);
        mWebView.getSettings().setAppCacheEnabled(true);//设置启用或禁用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel(); //证书错误时拒绝加载
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);//javascript is enabled
        mWebView.getSettings().setDefaultTextEncodingName(RaldenoConfig.ENCODING);//支持中文

        // Each tap shows the same menu popup, which is created on the first tap.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopShow();
            }
        });
    }

    private void initPopShow() {
        // The popup and its callback are built once and reused for later taps.
        if (storePop == null) {
            storePop = new StoreProPop(mContext, new StoreProPop.SearchChoiceCallBack() {
                @Override
                public void ChoiceClick(int type) {
                    // Type 1 navigates, 2 opens the customer screen and 3 shares; any other value
                    // does nothing.
                    if (type == 1) {
                        initLocation();
                    } else if (type == 2) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, MyKeHuActivity.class);
                        // Passes a true "myfragment" flag and the current page URL to the customer
                        // screen.
                        intent.putExtra("myfragment", true);
                        intent.putExtra("shareUrl",url);
                        startActivity(intent);
                    } else if (type == 3) {
                        initShare();
                    }
                }
            });
        }
        storePop.showPopSearchChoice(btnRight);
    }

    //定位
    private void initLocation() {
        // The client and its options are created, and the listener attached, only on the first
        // request; later requests just restart locating with the same client.
        if(aMapLocationClient == null){
            aMapLocationClient = new AMapLocationClient(this);
            //初始化定位参数
            aMapLocationClientOption = new AMapLocationClientOption();
            //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            aMapLocationClientOption.setInterval(5000);
            //返回地址信息
            aMapLocationClientOption.setNeedAddress(true);
            //关闭模拟定位
            aMapLocationClientOption.setMockEnable(false);
            //给定位客户端对象设置定位参数
            aMapLocationClient.setLocationOption(aMapLocationClientOption);
            //设置定位回调监听
            aMapLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // Error code 0 marks a usable fix; anything else, or a null result, is only
                    // logged, and locating keeps running.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        myLat = aMapLocation.getLatitude();//纬度
                        myLng = aMapLocation.getLongitude();//经度
                        // The 5000 ms interval would keep delivering fixes, so stopping here makes
                        // one good fix launch one navigation screen.
                        aMapLocationClient.stopLocation();//停止定位
                        Intent intent = new Intent();
                        intent.setClass(mContext, GPSNaviActivity.class);
                        intent.putExtra(GPSNaviActivity.START_LAT,myLat);
                        intent.putExtra(GPSNaviActivity.START_LNG,myLng);
                        intent.putExtra(GPSNaviActivity.END_LAT,lat);
                        intent.putExtra(GPSNaviActivity.END_LNG,lng);
                        startActivity(intent);
                    } else {
                        //定位失败时，可通过ErrorCode错误码信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                        Log.e("高德地图", null != aMapLocation ? aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo() : "null");
                    }
                }
            });
        }
        aMapLocationClient.startLocation();
    }

    //分享
    private void initShare() {
        // Shares the page title from the "name" extra, a fixed description and the page URL.
        ShareUtil shareUtil = new ShareUtil(mContext,mIntent.getStringExtra("name"),"全新的旅游体验，为您私人定制",url);
        shareUtil.share();
    }


}
