/*
 * Holds shared keys and flag values, and builds a display nickname that is marked as uncertified
 * while the current application user has no ID card number.
 */
package com.raldeno.appwaiter.common;

import com.raldeno.appwaiter.base.util.CommonUtil;
import com.raldeno.appwaiter.tourism.TourismApplication;

/**
 * 项目常量
 */
public class ProjectConstant {
	/**
	 * 事件常量
	 */
	public static final String EVENT="event";
	public static final String EVENT_ADD="add";
	public static final String EVENT_MODIFY="modify";
	public static final String DEVICE_ID="device_id";//设备ID

	public static final String HX_PSD="HX_PASSWORD_PLACEHOLDER";
	
	/**
	 * 0、对，否，可
	 */
	public static final String STRING_OK="1";
	public static final String STRING_NO="0";
	/**
	 * 0、对，否，可
	 */
	public static final int INT_0 = 0;
	public static final int INT_1 = 1;
	public static final int INT_9 = 9;
	
	public static final int INT_PICTURESELECT_1 = 1;
	public static final int INT_PICTURESELECT_2 = 2;
	public static final String APP_START_TIMES = "app_start_times";
	public static final String APP_START_LATITUDE = "latitude";
	public static final String APP_START_LONGITUDE = "longitude";
	
	public static final String APP_UPDATE_INIT = "0";
	public static final String APP_UPDATE = "1";
	
	/**
	 * 是否通过实名认证辅助关键字
	 */
	private static String notCertifiedSuffix = "（未认证）";
	private static String noNickName = "无昵称";
	/**
	 * Returns one of four strings: the given name or the 无昵称 default, with 未认证 appended when
	 * CommonUtil.isNull reports the current user's idcard. For example, "Tom" with no idcard gives
	 * "Tom（未认证）". Every branch calls TourismApplication.getInstance().getSysUser(), so that user
	 * must be set before this is called.
	 */
	public static String getNickName(String nickName) {
		
		if(!CommonUtil.isNull(nickName)){
			if(CommonUtil.isNull(TourismApplication.getInstance().getSysUser().getIdcard())){
				return nickName+notCertifiedSuffix;
			}else{
				return nickName;
			}
		}else{
			if(CommonUtil.isNull(TourismApplication.getInstance().getSysUser().getIdcard())){
				return noNickName+notCertifiedSuffix;
			}else{
				return noNickName;
			}
		}		
	}
}
