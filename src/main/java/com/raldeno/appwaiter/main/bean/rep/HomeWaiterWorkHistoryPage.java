/*
 * Holds a list of Travel items and a String totalCount, and is wrapped by HomeWaiterWorkHistoryRep
 * under info. Unlike the other page holders here, it extends BaseResponseBean, so it also carries
 * whatever that class defines.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.base.response.BaseResponseBean;
import com.raldeno.appwaiter.main.bean.Travel;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeWaiterWorkHistoryPage extends BaseResponseBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private ArrayList<Travel> listItems;
	private String totalCount;
	public ArrayList<Travel> getListItems() {
		return listItems;
	}
	public void setListItems(ArrayList<Travel> listItems) {
		this.listItems = listItems;
	}
	public String getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	

}
