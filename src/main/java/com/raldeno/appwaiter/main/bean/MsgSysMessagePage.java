/*
 * Serializable holder for a list of Message items and a totalCount. The count is a String, so
 * callers must parse it to compare with listItems.size(), and either field may be null.
 */
package com.raldeno.appwaiter.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgSysMessagePage implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<Message> listItems;
	private String totalCount;

	public ArrayList<Message> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<Message> listItems) {
		this.listItems = listItems;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	
	

}
