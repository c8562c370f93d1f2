package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

/**
 * Response carrying a MyTourismOrderPage in info. info is null until set.
 */
public class MyTourismOrder extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private MyTourismOrderPage info;

	public MyTourismOrderPage getInfo() {
		return info;
	}

	public void setInfo(MyTourismOrderPage info) {
		this.info = info;
	}
}
