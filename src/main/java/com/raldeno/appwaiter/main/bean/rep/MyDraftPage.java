package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.Drafts;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of Drafts items. totalCount is a String that callers parse. listItems may be null.
 */
public class MyDraftPage implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<Drafts> listItems;
	private String totalCount;

	public ArrayList<Drafts> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<Drafts> listItems) {
		this.listItems = listItems;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
}
