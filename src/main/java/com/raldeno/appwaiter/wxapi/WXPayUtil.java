/*
 * Starts an in-app payment through the WeChat SDK from a payment answer returned by the app's
 * server. The constructor creates the SDK API object and registers it with APP_ID. pay then checks
 * the installed client's supported API level, parses the answer, fills a PayReq and sends it.
 * Every failure path ends in a toast instead of an exception for the caller.
 */
package com.raldeno.appwaiter.wxapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.raldeno.appwaiter.base.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPayUtil {
    // APP_ID 替换为你的应用从官方网站申请到的合法appID
    public static final String APP_ID = "YOUR_WX_APP_ID";

    private IWXAPI api;
    private Context mContext;

    public WXPayUtil(Context context) {
        mContext = context;
        // Registration happens once per instance, before any pay call can send a request.
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
    }

    /**
     * payAnswer must be a JSON object whose "info" object holds the signed pay parameters. Nothing is
     * parsed unless the installed client meets the API threshold checked below.
     */
    public void pay(String payAnswer) {

        // 检测是否支持微支付API
        if (api.getWXAppSupportAPI() < 570425345) {
            ToastUtil.showToast(mContext, "微信版本不支持或者没有微信");
        } else {
            Toast.makeText(mContext, "正在下单", Toast.LENGTH_SHORT).show();
            try {
                // A null or empty answer is reported as a server request error without being
                // parsed.
                if (!TextUtils.isEmpty(payAnswer)) {
                    Log.e("get server pay params:", payAnswer);
                    JSONObject json = new JSONObject(payAnswer);
                    // A missing or non-object "info" value throws, and the catch below toasts the
                    // exception message.
                    json = json.getJSONObject("info");
                    // An info object that carries retcode counts as an error reply, and its retmsg
                    // is shown instead of sending a request. If retmsg is absent, the lookup
                    // throws and also ends in the catch.
                    if (null != json && !json.has("retcode")) {
                        PayReq req = new PayReq();

                        // Every field is required. A missing key throws before sendReq, so no
                        // partially filled request is ever sent.
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("pack");
                        req.sign = json.getString("sign");
                        // extData is a fixed string and is not taken from the server answer.
                        req.extData = "app data";
                        Toast.makeText(mContext, "正常调起支付", Toast.LENGTH_SHORT).show();
                        api.sendReq(req);
                    } else {
                        Log.d("PAY_GET", "正常调起支付" + json.getString("retmsg"));
                        Toast.makeText(mContext, "返回错误" + json.getString("retmsg"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.d("PAY_GET", "服务器请求错误");
                    Toast.makeText(mContext, "服务器请求错误", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("PAY_GET", "异常：" + e.getMessage());
                Toast.makeText(mContext, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
