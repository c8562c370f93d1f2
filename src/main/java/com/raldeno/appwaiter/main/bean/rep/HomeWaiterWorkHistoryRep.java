/*
 * Response holding one HomeWaiterWorkHistoryPage in info, so the Travel list sits two levels down
 * and is read as getInfo().getListItems().
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;

public class HomeWaiterWorkHistoryRep extends BaseResponseBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private HomeWaiterWorkHistoryPage info;
	public HomeWaiterWorkHistoryPage getInfo() {
		return info;
	}
	public void setInfo(HomeWaiterWorkHistoryPage info) {
		this.info = info;
	}
	

}
