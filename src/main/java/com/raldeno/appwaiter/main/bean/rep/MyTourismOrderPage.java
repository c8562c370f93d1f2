package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.Travel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of Travel items. totalCount is a String that callers parse. listItems may be null.
 */
public class MyTourismOrderPage implements Serializable {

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
