/*
 * Response holding one HomeWaiterInfo object in info, carrying detail for a single entry instead
 * of a list; info is null until set.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

public class HomeWaiterInfoRep extends BaseResponseBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private HomeWaiterInfo info;
	public HomeWaiterInfo getInfo() {
		return info;
	}
	public void setInfo(HomeWaiterInfo info) {
		this.info = info;
	}
	
	
}
