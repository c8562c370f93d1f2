package com.raldeno.appwaiter.version;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

/**
 * 版本检测
 */
public class ChekVersionRep extends BaseResponseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private Version info;

	public Version getInfo() {
		return info;
	}

	/**
	 * The newest version the server has: its number and the address of its APK.
	 */
	public static class Version implements Serializable {
		private static final long serialVersionUID = 1L;
		private String versionNo;
		private String url;

		public String getVersionNo() {
			return versionNo;
		}

		public String getUrl() {
			return url;
		}
	}
}
