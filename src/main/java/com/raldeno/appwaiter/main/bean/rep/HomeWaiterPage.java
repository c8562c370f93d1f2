/*
 * Serializable holder of a Waiter list and a String totalCount, wrapped by HomeWaiterRep. Its
 * listItems has the type WaiterAdapter accepts, so it can be passed straight in.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.Waiter;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeWaiterPage implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private ArrayList<Waiter> listItems;
	private String totalCount;
	public ArrayList<Waiter> getListItems() {
		return listItems;
	}
	public void setListItems(ArrayList<Waiter> listItems) {
		this.listItems = listItems;
	}
	public String getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	
	

}
