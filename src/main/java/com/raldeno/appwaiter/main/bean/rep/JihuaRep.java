/*
 * Response carrying one Jihua object in info rather than a list or page; callers read it through
 * getInfo after checking for null.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;
import com.raldeno.appwaiter.main.bean.Jihua;

import java.io.Serializable;

public class JihuaRep extends BaseResponseBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private Jihua info;

	public Jihua getInfo() {
		return info;
	}

	public void setInfo(Jihua info) {
		this.info = info;
	}
	

}
