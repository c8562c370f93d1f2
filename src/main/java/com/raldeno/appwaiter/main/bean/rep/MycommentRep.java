package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

/**
 * Response carrying a MycommentPage in info. info is null until set.
 */
public class MycommentRep extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private MycommentPage info;

	public MycommentPage getInfo() {
		return info;
	}

	public void setInfo(MycommentPage info) {
		this.info = info;
	}
}
