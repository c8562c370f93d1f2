/*
 * Stand-in for the Umeng social share service (SDK 5.x, not served; there is no network here):
 * ShareAction keeps what the app sets. open() shows a plain share board listing the display
 * platforms and hands a tap to the board listener (or shares to the tapped platform). share()
 * writes the share to the log, as the stand-in service receiving it, and reports the outcome to
 * the share listener: an error when no platform was chosen, otherwise a result.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private static final String TAG = "ShareAction";

    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = SHARE_MEDIA.values();
    private ShareContent[] mContentList;
    private UMShareListener[] mListenerList;
    private UMShareListener mCallback;
    private ShareBoardlistener mBoardListener;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private String mTitle;
    private String mTargetUrl;
    private UMImage mMedia;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setContentList(ShareContent... contents) {
        mContentList = contents;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        mListenerList = listeners;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mCallback = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        mTitle = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        mMedia = media;
        return this;
    }

    /** Shows the share board; a tap goes to the board listener, or shares to that platform. */
    public void open() {
        final SHARE_MEDIA[] platforms = mDisplayList;
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = displayName(platforms[i]);
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA platform = platforms[which];
                        if (mBoardListener != null) {
                            mBoardListener.onclick(new SnsPlatform(platform), platform);
                        } else {
                            setPlatform(platform).share();
                        }
                    }
                })
                .show();
    }

    /** Hands the share to the stand-in service (the log) and reports the outcome. */
    public void share() {
        UMShareListener listener = listenerFor(mPlatform);
        if (mPlatform == null) {
            if (listener != null) {
                listener.onError(null, new IllegalStateException("no platform chosen"));
            }
            return;
        }
        Log.i(TAG, "share to " + mPlatform + ": title=" + mTitle + " text=" + mText
                + " url=" + mTargetUrl + (mMedia != null ? " with image" : ""));
        if (listener != null) {
            listener.onResult(mPlatform);
        }
    }

    /** The callback if set, else the listener set for the platform's place on the board. */
    private UMShareListener listenerFor(SHARE_MEDIA platform) {
        if (mCallback != null) {
            return mCallback;
        }
        if (mListenerList == null || mListenerList.length == 0) {
            return null;
        }
        for (int i = 0; i < mDisplayList.length && i < mListenerList.length; i++) {
            if (mDisplayList[i] == platform) {
                return mListenerList[i];
            }
        }
        return mListenerList[0];
    }

    private static String displayName(SHARE_MEDIA platform) {
        switch (platform) {
            case SINA:
                return "新浪微博";
            case QZONE:
                return "QQ空间";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case QQ:
                return "QQ";
            case WEIXIN:
                return "微信";
            default:
                return platform.name();
        }
    }
}
