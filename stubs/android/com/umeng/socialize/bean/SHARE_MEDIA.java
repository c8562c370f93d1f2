/*
 * Stand-in for the Umeng social share service (SDK 5.x, not served): the platforms a share can
 * go to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QZONE, WEIXIN_CIRCLE, QQ, WEIXIN
}
