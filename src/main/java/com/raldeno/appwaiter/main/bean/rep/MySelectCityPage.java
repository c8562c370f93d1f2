package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.Area;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of Area items. totalCount is a String that callers parse. listItems may be null.
 */
public class MySelectCityPage implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<Area> listItems;
	private String totalCount;

	public ArrayList<Area> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<Area> listItems) {
		this.listItems = listItems;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
}
