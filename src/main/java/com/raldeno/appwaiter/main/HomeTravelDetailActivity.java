/*
 * Shows a travel entry's page in a WebView, taking the page URL and a serialized Travel from the
 * launching intent, and turns the bottom radio buttons into actions: sharing that URL, phoning the
 * travel's waiter, and tipping. Tipping runs through two dialogs in turn, first an amount dialog
 * and then a payment-method dialog. Each dialog's inflated body is kept in fields so the confirm
 * handlers can read the amount and the chosen method. WeChat Pay posts an order to the server and
 * hands the reply to WXPayUtil, while Alipay goes through ALipayUtil. Page script can also call
 * back into the activity to open the add-travel screen.
 */
package com.raldeno.appwaiter.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alrera.adviser.R;
import com.raldeno.appwaiter.Alipay.ALipayUtil;
import com.raldeno.appwaiter.ButtonDialog;
import com.raldeno.appwaiter.base.asynctask.RaldenoAsyncTask;
import com.raldeno.appwaiter.base.config.RaldenoConfig;
import com.raldeno.appwaiter.base.constant.ServerUrlConstant;
import com.raldeno.appwaiter.base.ui.BaseActivity;
import com.raldeno.appwaiter.base.util.NumberUtil;
import com.raldeno.appwaiter.base.util.ShareUtil;
import com.raldeno.appwaiter.main.bean.Travel;
import com.raldeno.appwaiter.wxapi.WXPayUtil;

public class HomeTravelDetailActivity extends BaseActivity
{
    private WebView   mWebView;
    private EditText edit_reward;
    /**
     * Holds whichever dialog body was inflated last; getPayView and getZhifuView both overwrite
     * it, and rdo_weixin, rdo_zhifubao and edit_reward point into the body that was current when
     * they were set.
     */
    public View convertView = null;
    public RadioButton rdo_weixin;
    public RadioButton rdo_zhifubao;
    private String url;
    private Travel travel;
    @Bind(R.id.rdoBtn_tab_homepage)
    RadioButton rdoBtnTabHomepage;
    @Bind(R.id.rdoBtn_ask)
    RadioButton rdoBtnAsk;
    @Bind(R.id.rdoBtn_dasang)
    RadioButton rdoBtnDasang;
    @Bind(R.id.rdoBtn_fukuan)
    RadioButton rdoBtnFukuan;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.home_traverldetail);
        super.onCreate(savedInstanceState);
        setCommonTitle(mIntent.getStringExtra("name"));
        // Must run before initData, which configures and loads the mWebView set here.
        findViewById();
        initData();
        // Binding attaches the four bottom-button click handlers; phone and pay read travel, which
        // initData has already filled by this point.
        ButterKnife.bind(this);
    }
    @OnClick(R.id.rdoBtn_fukuan)
    public void rdoBtnFukuan(View view) {
        // Shares the url read from the intent extra in initData, together with fixed title and
        // description strings.
        ShareUtil shareUtil = new ShareUtil(HomeTravelDetailActivity.this,
                "初程","初程在手，想走就走",url);
        shareUtil.share();

    }
    @TargetApi(Build.VERSION_CODES.M)
    @OnClick(R.id.rdoBtn_tab_homepage)
    public void phone(View view) {
        String phone = travel.getWaiterPhone();
        // A null or empty phone number shows a toast instead of dialing.
        if(TextUtils.isEmpty(phone))
        {
            Toast.makeText(getBaseContext(), "暂时没有手机号码", Toast.LENGTH_SHORT).show();
        }
        else{
            // ACTION_CALL dials without the user confirming, so it is started only when CALL_PHONE
            // is already granted; without that permission the tap does nothing.
            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ phone));
            int permissionCheck = checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.rdoBtn_ask)
    public void rdoBtnAsk(View view) {
    }


    @OnClick(R.id.rdoBtn_dasang)
    public void rdoBtnDasang(View view) {
        final ButtonDialog alert = new ButtonDialog(this);
        alert.setView(getPayView());
        alert.setText("打赏");
        alert.setLeftButtonText("取消");
        alert.setRightButtonText("确定");
        alert.setButtonListener(new ButtonDialog.OnButtonListener() {
            @Override
            public void onRightButtonClick(ButtonDialog dialog) {
                // The amount is kept as trimmed text, so " 12 " becomes "12"; it is passed on to
                // pay as a string and not parsed here.
                String money = edit_reward.getText().toString().trim();
                if(TextUtils.isEmpty(money))
                {
                    Toast.makeText(getBaseContext(), "请输入金额", Toast.LENGTH_SHORT).show();
                }
                else{
                    pay(money);
                }
                // The dialog closes in both branches, so an empty amount ends the flow after the
                // toast instead of letting the user correct it.
                alert.dismiss();
            }

            @Override
            public void onLeftButtonClick(ButtonDialog dialog) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    public View getZhifuView()
    {
        if (convertView != null)
        {
            convertView = null;
        }
        // A new body is inflated on every call, so the radio buttons read in pay always belong to
        // the dialog being shown.
        convertView = LayoutInflater.from(HomeTravelDetailActivity.this).inflate(R.layout.dialog_zhifu, null);
        rdo_weixin = (RadioButton) convertView.findViewById(R.id.rdo_weixin);
        rdo_zhifubao = (RadioButton) convertView.findViewById(R.id.rdo_zhifubao);
        return convertView;
    }
    public View getPayView()
    {
        if (convertView != null)
        {
            convertView = null;
        }
        convertView = LayoutInflater.from(HomeTravelDetailActivity.this).inflate(R.layout.dailog_reward, null);
        edit_reward = (EditText) convertView.findViewById(R.id.edit_reward);
        NumberUtil.filtersNumber(edit_reward);
        return convertView;
    }
    protected void findViewById()
    {
        mWebView = (WebView) findViewById(R.id.webv);
        // On a back key press, if the WebView has history it goes back one page and consumes the
        // event; otherwise it returns false and the activity handles back as usual.
        mWebView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean notifyFlag = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        if (mWebView.canGoBack())
                        {
                            mWebView.goBack();
                            notifyFlag = true;
                        }
                    }
                }
                return notifyFlag;
            }
        });

    }

    @SuppressLint("NewApi")
    protected void initData()
    {
        url = getIntent().getStringExtra("url");
        Bundle bundle = new Bundle();
        // The Travel supplies the waiter phone, client id and waiter id used later for calling and
        // paying.
        travel = (Travel) mIntent.getExtras().getSerializable("travel");
        // App cache with LOAD_DEFAULT lets the page use cached resources while they are valid and
        // fetch them from the network otherwise.
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                super.onReceivedSslError(view, handler, error);
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDefaultTextEncodingName(RaldenoConfig.ENCODING);
        // Page JavaScript reaches clickOnAndroid through the global object named youji, which
        // needs JavaScript enabled as on the line above.
        mWebView.addJavascriptInterface(new JavaScriptObject(), "youji");
        mWebView.loadUrl(url);
    }

    public void WXpay(final String clientId,final String money,String waiterId) {
        // Cleared first so no keys from an earlier request are sent along with this one.
        requestParams.clear();
        requestParams.put("clientId", clientId);
        requestParams.put("money", money);
        requestParams.put("waiterId",waiterId);
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.WXPAY_GETRECHARGE.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {

            @Override
            protected void callBackForGetDataFailed(String value) {

            }

            @Override
            public void callBackForServerSuccess(String value) {
                WXPayUtil wxPayUtil = new WXPayUtil(getBaseContext());
                wxPayUtil.pay(value);

            }

            @Override
            public void callBackForServerFailed(String value) {

            }
        });
    }
    public void pay(final String money)
    {

        final ButtonDialog alert = new ButtonDialog(this);
        alert.setView(getZhifuView());
        alert.setText("选择支付方式");
        alert.setLeftButtonText("取消");
        alert.setRightButtonText("确定");
        alert.setButtonListener(new ButtonDialog.OnButtonListener() {

            @Override
            public void onRightButtonClick(ButtonDialog dialog)
            {
                // WeChat is checked first; if neither option is checked, the dialog just closes
                // and no payment starts.
                if(rdo_weixin.isChecked())
                {
                    WXpay(travel.getClientId(),money,travel.getWaiterId());
                }
                else if(rdo_zhifubao.isChecked())
                {
                    ALipayUtil aLipayUtil = new ALipayUtil(HomeTravelDetailActivity.this);
                    // Alipay gets the client id, the waiter's phone and the amount, and reports
                    // back through one of three callbacks, each of which only shows a toast.
                    aLipayUtil.pay(travel.getClientId(), travel.getWaiterPhone(), money, new ALipayUtil.PayCallback() {

                        @Override
                        public void aliPaySucess() {
                            Toast.makeText(getBaseContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void aliPayCannal() {
                            Toast.makeText(getBaseContext(), "支付取消", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void aliPayFailed() {
                            Toast.makeText(getBaseContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                alert.dismiss();
            }

            @Override
            public void onLeftButtonClick(ButtonDialog dialog)
            {
                alert.dismiss();
            }
        });
        alert.show();

    }
    class JavaScriptObject
    {
        @JavascriptInterface
        public void clickOnAndroid(String name)
        {
            Toast.makeText(getBaseContext(), name, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.setClass(getBaseContext(), HomeAddTravelActivity.class);
            startActivity(intent);
        }
    }

}
