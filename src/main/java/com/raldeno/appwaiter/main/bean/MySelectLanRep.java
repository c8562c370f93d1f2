/*
 * Response that carries one MySelectLanPage in info on top of BaseResponseBean; getInfo returns
 * null until setInfo runs.
 */
package com.raldeno.appwaiter.main.bean;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

public class MySelectLanRep extends  BaseResponseBean implements Serializable{
	private static final long serialVersionUID = 1L;
	private MySelectLanPage info; 
	public MySelectLanPage getInfo() {
		return info;
	}

	public void setInfo(MySelectLanPage info) {
		this.info = info;
	}
	

}
