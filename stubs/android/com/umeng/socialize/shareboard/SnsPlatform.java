/*
 * Stand-in for the Umeng social share service (SDK 5.x, not served): one entry of the share
 * board, handed to the board's click listener.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public final SHARE_MEDIA mPlatform;

    public SnsPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
    }
}
