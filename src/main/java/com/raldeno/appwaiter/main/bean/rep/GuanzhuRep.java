/*
 * Response holding one Guanzhu object in info alongside the BaseResponseBean fields; info stays
 * null if it is never set.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

public class GuanzhuRep extends BaseResponseBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private Guanzhu info;
	public Guanzhu getInfo() {
		return info;
	}
	public void setInfo(Guanzhu info) {
		this.info = info;
	}
	

}
