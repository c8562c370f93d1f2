package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

/**
 * Response carrying a KeHuPage in info. info is null until set.
 */
public class KeHuRep extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private KeHuPage info;

	public KeHuPage getInfo() {
		return info;
	}

	public void setInfo(KeHuPage info) {
		this.info = info;
	}
}
