/*
 * Serializable holder of a list of Journey items and a String totalCount, wrapped by
 * HomeJourneyRep under info. Both fields are null until set, so callers check before iterating.
 */
package com.raldeno.appwaiter.main.bean.rep;

import com.raldeno.appwaiter.main.bean.Journey;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeJourneyPage implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private ArrayList<Journey> listItems;
	private String totalCount;
	
	public ArrayList<Journey> getListItems() {
		return listItems;
	}
	public void setListItems(ArrayList<Journey> listItems) {
		this.listItems = listItems;
	}
	public String getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	

}
