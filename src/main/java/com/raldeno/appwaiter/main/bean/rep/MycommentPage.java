package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.Comment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of Comment items. totalCount is a String that callers parse. listItems may be null.
 */
public class MycommentPage implements Serializable {

	private static final long serialVersionUID = 1L;
	private ArrayList<Comment> listItems;
	private String totalCount;

	public ArrayList<Comment> getListItems() {
		return listItems;
	}

	public void setListItems(ArrayList<Comment> listItems) {
		this.listItems = listItems;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
}
