/*
 * Stand-in for the WeChat Open SDK's pay service (not served): no WeChat client is reachable
 * from this build, so the handle reports API level 0 (no client) and sendReq only logs the
 * request and answers false. Nothing is ever paid, and no payment is ever reported.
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
            return 0;
        }

        @Override
        public boolean sendReq(PayReq req) {
            Log.i(TAG, "no WeChat client: pay request for app " + mAppId + " prepayId="
                    + req.prepayId + " not sent");
            return false;
        }
    }
}
