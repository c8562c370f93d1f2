/*
 * Holds a list of TraPublishRoute items; the setter stores the given list and the getter returns
 * that same reference.
 */
package com.raldeno.appwaiter.newneed.bean;

import java.util.ArrayList;

/**
 * 拼单分组
 * 
 */
public class WaiterOrderBean {
	private ArrayList<TraPublishRoute> listItems;

	public ArrayList<TraPublishRoute> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<TraPublishRoute> listItems) {
		this.listItems = listItems;
	}
	
}
