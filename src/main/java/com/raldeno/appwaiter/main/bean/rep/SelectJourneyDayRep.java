package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

/**
 * Response carrying a SelectJourneyDay in info. info is null until set.
 */
public class SelectJourneyDayRep extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private SelectJourneyDay info;

	public SelectJourneyDay getInfo() {
		return info;
	}

	public void setInfo(SelectJourneyDay info) {
		this.info = info;
	}
}
