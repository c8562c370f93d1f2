/*
 * Stand-in for the WeChat Open SDK's pay service (not served): the handle to the WeChat client.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    void registerApp(String appId);

    /** The API level of the installed WeChat client, 0 when there is none. */
    int getWXAppSupportAPI();

    /** Hands a request to the WeChat client; false when it was not taken. */
    boolean sendReq(PayReq req);
}
