/*
 * Response that carries one HomeWaiterPage in info; the Waiter list is reached as
 * getInfo().getListItems() and is null until set.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

public class HomeWaiterRep extends BaseResponseBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private HomeWaiterPage info;
	public HomeWaiterPage getInfo() {
		return info;
	}
	public void setInfo(HomeWaiterPage info) {
		this.info = info;
	}
	

}
