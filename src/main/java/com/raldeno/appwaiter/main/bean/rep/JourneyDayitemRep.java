package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

/**
 * Response carrying one JourneyDayItem in info. info is null until set.
 */
public class JourneyDayitemRep extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private JourneyDayItem info;

	public JourneyDayItem getInfo() {
		return info;
	}

	public void setInfo(JourneyDayItem info) {
		this.info = info;
	}
}
