/*
 * Stand-in for the WeChat Open SDK's pay service (not served): the handle reports a WeChat client
 * new enough for pay, so the app builds its pay request from the server's signed order, but no
 * real client is reachable from this build: sendReq only logs the request and answers false.
 * Nothing is ever paid, and no payment is ever reported.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(appId);
    }

    private static class StandInApi implements IWXAPI {
        private static final String TAG = "WXAPI";
        /** The first API level of the WeChat client that takes pay requests. */
        private static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

        private String mAppId;

        StandInApi(String appId) {
            mAppId = appId;
        }

        @Override
        public void registerApp(String appId) {
            mAppId = appId;
        }

        @Override
        public int getWXAppSupportAPI() {
            return PAY_SUPPORTED_SDK_INT;
        }

        @Override
        public boolean sendReq(PayReq req) {
            Log.i(TAG, "no WeChat client reachable: pay request for app " + mAppId + " prepayId="
                    + req.prepayId + " not paid");
            return false;
        }
    }
}
