package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

/**
 * Response carrying a JourneyOrderPage in info. info is null until set.
 */
public class JourneyOrderRep extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private JourneyOrderPage info;

	public JourneyOrderPage getInfo() {
		return info;
	}

	public void setInfo(JourneyOrderPage info) {
		this.info = info;
	}
}
