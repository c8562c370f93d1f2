/*
 * Response body for waiter registration, shaped like the login response. It holds the
 * BaseResponseBean fields plus one Client, the registered waiter's information, read and written
 * through getInfo and setInfo.
 */
package com.raldeno.appwaiter.login.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;
import com.raldeno.appwaiter.tourism.bean.Client;

import java.io.Serializable;

/**
 * 服务员注册
 */ 
public class LgRegRep extends BaseResponseBean implements Serializable{
	private static final long serialVersionUID = 1L;  
	
	//服务员信息
	private Client   info ;


	public Client getInfo() {
		return info;
	}


	public void setInfo(Client info) {
		this.info = info;
	}


	public static long getSerialVersionUID() {
		return serialVersionUID;  
	}

}
