/*
 * Response that carries a single InitJourney object in info on top of BaseResponseBean; getInfo
 * returns null until setInfo is called.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;
import com.raldeno.appwaiter.main.bean.InitJourney;

import java.io.Serializable;

public class InitJourneyRep extends BaseResponseBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private InitJourney info;
	public InitJourney getInfo() {
		return info;
	}

	public void setInfo(InitJourney info) {
		this.info = info;
	}
	

}
