/*
 * Response body for the waiter login call. It carries the shared fields of BaseResponseBean plus
 * one Client, the logged-in waiter, which is read and written through getInfo and setInfo.
 */
package com.raldeno.appwaiter.login.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;
import com.raldeno.appwaiter.tourism.bean.Client;

import java.io.Serializable;

/**
 * 服务员登陆
 */ 
public class LgLoginRep extends BaseResponseBean implements Serializable{
	private static final long serialVersionUID = 1L;  
	
	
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
