/*
 * Response carrying a single KeHu object in info rather than a list; getInfo returns null until
 * set.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

public class HomeUserInfoRep extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private KeHu info;

	public KeHu getInfo() {
		return info;
	}

	public void setInfo(KeHu info) {
		this.info = info;
	}
	

}
