package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

/**
 * Response carrying a MyDraftPage in info. info is null until set.
 */
public class MyDraftRep extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private MyDraftPage info;

	public MyDraftPage getInfo() {
		return info;
	}

	public void setInfo(MyDraftPage info) {
		this.info = info;
	}
}
