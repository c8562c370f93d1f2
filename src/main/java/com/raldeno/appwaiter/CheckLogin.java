/*
 * Reports whether a user is logged in by reading the application's current user, caching it in a
 * static field, and testing its id with CommonUtil.isNull.
 */
package com.raldeno.appwaiter;

import android.content.Context;

import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.tourism.TourismApplication;
import com.raldeno.appwaiter.tourism.bean.Client;

/**
 * 判断登录
 */
public class CheckLogin {
	private Context mContext = null;
	public static Client client = null;
	
	public CheckLogin (Context context) {
		mContext = context;
	}
	
	public static boolean isLogin () {
		client = TourismApplication.getInstance().getSysUser();
        if (!CommonUtil.isNull(client.getId())) {
            return true;
        } else {
            return false;
        }
    }
}
