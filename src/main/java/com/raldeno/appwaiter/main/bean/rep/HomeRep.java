/*
 * Response wrapping a HomeBean in info, so every home section is read as getInfo() followed by
 * that section's getter.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

public class HomeRep extends BaseResponseBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private HomeBean info;
	
	public HomeBean getInfo() {
		return info;
	}

	public void setInfo(HomeBean info) {
		this.info = info;
	}

}
