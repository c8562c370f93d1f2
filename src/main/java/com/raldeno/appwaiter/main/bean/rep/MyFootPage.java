package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.Travel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One page of the footprint list: listItems maps a group label to the Travel items in that group,
 * in the order the server sent the groups.
 * totalCount is a String that callers parse. listItems may be null.
 */
public class MyFootPage implements Serializable {

	private static final long serialVersionUID = 1L;
	private LinkedHashMap<String, ArrayList<Travel>> listItems;
	private String totalCount;

	public LinkedHashMap<String, ArrayList<Travel>> getListItems() {
		return listItems;
	}

	public void setListItems(LinkedHashMap<String, ArrayList<Travel>> listItems) {
		this.listItems = listItems;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
}
