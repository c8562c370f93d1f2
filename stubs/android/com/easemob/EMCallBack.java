/*
 * Stand-in for the EaseMob IM SDK's callback type (the SDK is not served): only the members the
 * app calls.
 */
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onProgress(int progress, String status);

    void onError(int code, String error);
}
