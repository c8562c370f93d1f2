package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;
import com.raldeno.appwaiter.main.bean.Shouru;

import java.io.Serializable;

/**
 * Response carrying the guide's Shouru account in info. info may be null.
 */
public class ShouruRep extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private Shouru info;

	public Shouru getInfo() {
		return info;
	}

	public void setInfo(Shouru info) {
		this.info = info;
	}
}
