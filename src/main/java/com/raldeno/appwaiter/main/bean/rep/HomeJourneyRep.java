/*
 * Response that carries one HomeJourneyPage in info; the Journey list and count are reached
 * through getInfo().getListItems() and getTotalCount().
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

public class HomeJourneyRep extends BaseResponseBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private HomeJourneyPage info;
	
	public HomeJourneyPage getInfo() {
		return info;
	}
	public void setInfo(HomeJourneyPage info) {
		this.info = info;
	}
	
}
