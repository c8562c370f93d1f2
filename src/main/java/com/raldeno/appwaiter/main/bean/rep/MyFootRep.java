package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

/**
 * Response carrying a MyFootPage in info. info is null until set.
 */
public class MyFootRep extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private MyFootPage info;

	public MyFootPage getInfo() {
		return info;
	}

	public void setInfo(MyFootPage info) {
		this.info = info;
	}
}
