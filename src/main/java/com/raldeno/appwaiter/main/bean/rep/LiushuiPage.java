package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.Liushui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of Liushui items. totalCount is a String that callers parse. listItems may be null.
 */
public class LiushuiPage implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<Liushui> listItems;
	private String totalCount;

	public ArrayList<Liushui> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<Liushui> listItems) {
		this.listItems = listItems;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
}
