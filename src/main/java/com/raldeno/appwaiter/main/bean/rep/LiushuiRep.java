package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

/**
 * Response carrying a LiushuiPage in info. info is null until set.
 */
public class LiushuiRep extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private LiushuiPage info;

	public LiushuiPage getInfo() {
		return info;
	}

	public void setInfo(LiushuiPage info) {
		this.info = info;
	}
}
