package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

/**
 * Response carrying a MySelectCityPage in info. info is null until set.
 */
public class MySelectCityRep extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private MySelectCityPage info;

	public MySelectCityPage getInfo() {
		return info;
	}

	public void setInfo(MySelectCityPage info) {
		this.info = info;
	}
}
