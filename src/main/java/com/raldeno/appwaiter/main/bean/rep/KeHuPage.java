package com.raldeno.appwaiter.main.bean.rep;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of KeHu items. totalCount is a String that callers parse. listItems may be null.
 */
public class KeHuPage implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<KeHu> listItems;
	private String totalCount;

	public ArrayList<KeHu> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<KeHu> listItems) {
		this.listItems = listItems;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
}
