/*
 * Activity that receives share results and adds nothing to the behavior of
 * WBShareCallBackActivity.
 */
package com.raldeno.appwaiter.wxapi;

import android.os.Bundle;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
