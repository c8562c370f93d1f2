/*
 * Holds a list of TraPublishHouse items; the setter stores the given list and the getter returns
 * that same reference.
 */
package com.raldeno.appwaiter.newneed.bean;

import java.util.ArrayList;

/**
 * 拼租或合租分组
 * 
 */
public class WaiterHouseBean {
	private ArrayList<TraPublishHouse> listItems;

	public ArrayList<TraPublishHouse> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<TraPublishHouse> listItems) {
		this.listItems = listItems;
	}
	
}
