/*
 * Response whose info is a plain list of HomeWaiterWork date and waiterId pairs, with no page or
 * totalCount; a null info means nothing was set.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeWaiterWorkRep extends BaseResponseBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private ArrayList<HomeWaiterWork> info;
	public ArrayList<HomeWaiterWork> getInfo() {
		return info;
	}
	public void setInfo(ArrayList<HomeWaiterWork> info) {
		this.info = info;
	}
	
	

}
