package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.JourneyOrder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of JourneyOrder items. totalCount is a String that callers parse. listItems may be null.
 */
public class JourneyOrderPage implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<JourneyOrder> listItems;
	private String totalCount;

	public ArrayList<JourneyOrder> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<JourneyOrder> listItems) {
		this.listItems = listItems;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
}
