package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

/**
 * Response carrying a SelectJourney in info. info is null until set.
 */
public class SelectJourneyRep extends BaseResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private SelectJourney info;

	public SelectJourney getInfo() {
		return info;
	}

	public void setInfo(SelectJourney info) {
		this.info = info;
	}
}
