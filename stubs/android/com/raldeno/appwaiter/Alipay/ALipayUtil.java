/*
 * Stand-in for the Alipay pay service (the Alipay SDK is not served and no Alipay client or server
 * is reachable from this build): pay() logs the order it was asked for and answers through
 * aliPayFailed(). It never reports a payment as made.
 */
package com.raldeno.appwaiter.Alipay;

import android.app.Activity;
import android.util.Log;

public class ALipayUtil {
    private static final String TAG = "ALipayUtil";

    private final Activity mActivity;

    public ALipayUtil(Activity activity) {
        mActivity = activity;
    }

    /** The answer of one payment. */
    public interface PayCallback {
        void aliPaySucess();

        void aliPayFailed();

        void aliPayCannal();
    }

    /** Asks to pay money (yuan) for the client's order to the guide with that phone. */
    public void pay(String clientId, String phone, String money, PayCallback callback) {
        Log.i(TAG, "Alipay is not reachable: " + money + " from client " + clientId + " to "
                + phone + " not paid (" + mActivity.getClass().getSimpleName() + ")");
        callback.aliPayFailed();
    }
}
