/*
 * Stand-in for the Umeng social share service (SDK 5.x, not served): the activity the Sina Weibo
 * client returns to after a share. No Weibo client talks to this stand-in, so there is never an
 * answer to hand on and the activity closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
