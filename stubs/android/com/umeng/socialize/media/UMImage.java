/*
 * Stand-in for the Umeng social share service (SDK 5.x, not served): an image attached to a
 * share, given as a drawable resource of the app.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final Context mContext;
    private final int mResId;

    public UMImage(Context context, int resId) {
        mContext = context;
        mResId = resId;
    }
}
